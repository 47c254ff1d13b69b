/*
 * Binds a list of Shiur objects into rows. Today's daf is shown with a star and bright bold text,
 * and a pin appears on shiurim whose download state is 2. A tap and a long press are sent to the
 * listener through separate calls. setShiurim swaps in a new list and rebinds all rows.
 */
package com.belnotia.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Shiur;

import java.util.List;

public class ShiurListAdapter extends RecyclerView.Adapter<ShiurRowVH> {
    private Context context;
    private List<Shiur> shiurim;
    private ListItemSelectedListener itemSelectedListener;

    public ShiurListAdapter(Context context, List<Shiur> data, ListItemSelectedListener listener) {
        this.context = context;
        this.shiurim = data;
        this.itemSelectedListener = listener;
    }

    @NonNull
    @Override
    public ShiurRowVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the context passed to the constructor, not from the parent's
        // context.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ShiurRowVH(inflater.inflate(R.layout.item_shiur, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShiurRowVH holder, int position) {
        final Shiur shiur = shiurim.get(position);

        holder.title.setText(shiur.title);
        holder.date.setText(shiur.date);

        // Both branches set the star, the typefaces and the colours, so a recycled row never keeps
        // the bold white style from an earlier row.
        if (shiur.isTodaysDaf) {
            holder.star.setVisibility(View.VISIBLE);
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.date.setTypeface(null, Typeface.BOLD);
            holder.title.setTextColor(Color.WHITE);
            holder.date.setTextColor(Color.WHITE);
        } else {
            // INVISIBLE hides the star but keeps its space, so the title text does not shift
            // between rows.
            holder.star.setVisibility(View.INVISIBLE);
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.date.setTypeface(null, Typeface.NORMAL);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
            holder.date.setTextColor(Color.parseColor("#939393"));

        }

        // download state 2 means the shiur is stored on the device
        if (shiur.downloadState == 2) {
            holder.pin.setVisibility(View.VISIBLE);
        } else {
            holder.pin.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(view -> {
            itemSelectedListener.ShiurItemSelected(shiur);
        });

        holder.itemView.setOnLongClickListener(view -> {
            // The position passed is the one this row was bound with. Returning true uses up the
            // long press, so no plain click is also sent for it.
            itemSelectedListener.ShiurLongSelected(shiur, position);
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return shiurim.size();
    }

    public void setShiurim(List<Shiur> shiurList) {
        this.shiurim = shiurList;
        // This rebinds every row with no item-level diff, even if only one shiur changed.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner of the list, which gets a plain tap with the shiur and a long press
     * with the shiur and its bound position.
     */
    public interface ListItemSelectedListener {
        void ShiurItemSelected(Shiur shiur);
        void ShiurLongSelected(Shiur shiur, int position);
    }

}
