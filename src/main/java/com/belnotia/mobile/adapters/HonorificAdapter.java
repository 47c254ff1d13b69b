/*
 * Backs a spinner with a fixed array of honorific strings, one item_honorific row per entry, with
 * the position used as the item id.
 */
package com.belnotia.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.SignupActivity;

/**
 * Lists the honorifics in the sign-up spinner, one item_honorific row each.
 */
public class HonorificAdapter extends BaseAdapter {

    private final String[] honorifics;
    private final SignupActivity activity;

    public HonorificAdapter(String[] honorifics, SignupActivity activity) {
        this.honorifics = honorifics;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return honorifics.length;
    }

    @Override
    public String getItem(int position) {
        return honorifics[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the array holds no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, otherwise inflates a new one unattached, since the
        // spinner adds it to parent itself; BaseAdapter's getDropDownView calls this same method,
        // so the open list shares the layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_honorific, parent, false);
        TextView text = view.findViewById(R.id.honorificText);
        text.setText(honorifics[position]);
        return view;
    }
}
