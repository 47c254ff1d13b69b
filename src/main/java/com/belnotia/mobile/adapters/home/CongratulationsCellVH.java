/*
 * Wraps the congratulations row's view; the home adapter inflates it but binds nothing into it.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CongratulationsCellVH extends RecyclerView.ViewHolder {
    public CongratulationsCellVH(View v) {
        super(v);
    }
}
