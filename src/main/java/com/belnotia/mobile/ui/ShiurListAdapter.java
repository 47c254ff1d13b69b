/*
 * Shows an array of Shiur entries with title and date, one row each. A row flagged isTodaysDaf
 * gets a star and bold white text, and other rows get plain gray text. A pin icon appears only
 * when downloadState equals 2.
 */
package com.belnotia.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Shiur;

public class ShiurListAdapter extends BaseAdapter {

    private Context context;
    private Shiur[] shiurim;

    public ShiurListAdapter(Context context, Shiur[] shiurim) {
        this.context = context;
        this.shiurim = shiurim;
    }

    @Override
    public int getCount() {
        return shiurim.length;
    }

    @Override
    public Object getItem(int position) {
        return shiurim[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, which is why every style and visibility value below is set in
        // both branches.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_shiur, parent, false);
        }

        Shiur shiur = shiurim[position];

        TextView titleTextView = (TextView) convertView.findViewById(R.id.shiur_title);
        titleTextView.setText(shiur.title);

        TextView dateTextView = (TextView) convertView.findViewById(R.id.shiur_date);
        dateTextView.setText(shiur.date);

        ImageView star = (ImageView) convertView.findViewById(R.id.star);
        ImageView pin = (ImageView) convertView.findViewById(R.id.pin);

        // The highlighted style is undone in the else branch, or a recycled row that once showed
        // today's entry would keep its star, bold type and white color.
        if (shiur.isTodaysDaf) {
            star.setVisibility(View.VISIBLE);
            // A null family with a style asks Android for the default typeface in that style.
            titleTextView.setTypeface(null, Typeface.BOLD);
            dateTextView.setTypeface(null, Typeface.BOLD);
            titleTextView.setTextColor(Color.WHITE);
            dateTextView.setTextColor(Color.WHITE);
        } else {
            star.setVisibility(View.INVISIBLE);
            titleTextView.setTypeface(null, Typeface.NORMAL);
            dateTextView.setTypeface(null, Typeface.NORMAL);
            // The title and date get two different grays, with the date the darker of the two.
            titleTextView.setTextColor(Color.parseColor("#cccccc"));
            dateTextView.setTextColor(Color.parseColor("#939393"));
        }

        // Only the value 2 shows the pin, and any other value hides it, including on recycled
        // rows.
        if (shiur.downloadState == 2) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
