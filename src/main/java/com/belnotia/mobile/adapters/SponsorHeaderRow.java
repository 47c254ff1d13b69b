/*
 * Holds the sponsor list's header view, which needs no binding beyond being inflated.
 */
package com.belnotia.mobile.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class SponsorHeaderRow extends RecyclerView.ViewHolder {

    public SponsorHeaderRow(@NonNull View itemView) {
        super(itemView);
    }
}
