/*
 * Wraps a header row's view; it looks up no child views and binds no data.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderCell extends RecyclerView.ViewHolder {
    public HeaderCell(View v) {
        super(v);
    }
}
