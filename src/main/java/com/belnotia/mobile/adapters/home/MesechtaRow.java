/*
 * Holds a mesechta row's title view, looked up once so MesechtaAdapter can set the name on each
 * bind.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

public class MesechtaRow extends RecyclerView.ViewHolder {
    TextView title;

    public MesechtaRow(View v) {
        super(v);
        title = v.findViewById(R.id.mesechta_row_title);
    }
}
