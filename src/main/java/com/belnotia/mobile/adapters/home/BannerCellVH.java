/*
 * Holds a banner row's view, with no child views or data bound to it.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BannerCellVH extends RecyclerView.ViewHolder {

    public BannerCellVH(View v) {
        super(v);
    }
}
