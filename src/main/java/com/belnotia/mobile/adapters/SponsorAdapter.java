/*
 * Shows a list of title–sponsor pairs below a fixed header row. Adapter position 0 is always the
 * header, and position n shows pair n−1. setTitleSponsorPairs replaces the whole list and
 * refreshes every row.
 */
package com.belnotia.mobile.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SponsorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Pair<String, String>> titleSponsorPairs = new ArrayList<>();

    private final int HEADER = 0;

    private final int SPONSOR = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new SponsorHeaderRow(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.sponsor_header, parent, false));

        }
        return new SponsorRow(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sponsor_row, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header carries no data, so only positions after 0 are bound, shifted down by one.
        // For example, position 3 shows pair index 2.
        if (position > 0) {
            ((SponsorRow) holder).handleContent(titleSponsorPairs.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row.
        return titleSponsorPairs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : SPONSOR; // First position is Header
    }

    public void setTitleSponsorPairs(List<Pair<String, String>> titleSponsorPairs) {
        this.titleSponsorPairs = titleSponsorPairs;
        notifyDataSetChanged();
    }

}
