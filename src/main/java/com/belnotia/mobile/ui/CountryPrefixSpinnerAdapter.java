/*
 * Backs the log-in country spinner with a list of Country objects, showing each as its name
 * followed by its phone prefix in parentheses; getItem hands the chosen Country back and the
 * position serves as its id.
 */
package com.belnotia.mobile.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotia.mobile.activities.LoginActivity;
import com.belnotia.mobile.data.Country;

import java.util.List;

/**
 * Lists the countries in the log-in spinner, each with its phone prefix.
 */
public class CountryPrefixSpinnerAdapter extends BaseAdapter {

    private final LoginActivity activity;
    private final List<Country> countries;

    public CountryPrefixSpinnerAdapter(LoginActivity activity, List<Country> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_spinner_dropdown_item is a CheckedTextView, a
        // TextView; a recycled view is reused, and a new one is inflated unattached since the
        // spinner adds it. BaseAdapter's getDropDownView calls this method too, so the closed
        // spinner and its open list share this layout.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        Country country = countries.get(position);
        // For a country named France with prefix +33 the row reads France (+33); the prefix is
        // shown exactly as getPhonePrefix returns it.
        view.setText(country.getCountry() + " (" + country.getPhonePrefix() + ")");
        return view;
    }
}
