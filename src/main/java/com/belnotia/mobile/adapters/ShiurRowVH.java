/*
 * Caches the title, date, star and pin views of one shiur row. ShiurListAdapter sets them on each
 * bind without looking them up by id again.
 */
package com.belnotia.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

class ShiurRowVH extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView date;
    public final ImageView star;
    public final ImageView pin;

    public ShiurRowVH(View view) {
        super(view);
        title = view.findViewById(R.id.shiur_title);
        date = view.findViewById(R.id.shiur_date);
        star = view.findViewById(R.id.star);
        pin = view.findViewById(R.id.pin);
    }
}
