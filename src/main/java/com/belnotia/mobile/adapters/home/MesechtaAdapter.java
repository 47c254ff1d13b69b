/*
 * Lists mesechtas by name, one MesechtaRow each, and opens MesechtaActivity for the one tapped.
 * The list is kept by reference from the constructor, and getItemCount reads its size on each
 * call, so changes to that list need a notify call to appear. Each bind sets the row title and a
 * click listener for that position.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.MesechtaActivity;
import com.belnotia.mobile.data.Mesechta;

import java.util.List;

public class MesechtaAdapter extends RecyclerView.Adapter<MesechtaRow> {
    private Context context;
    private List<Mesechta> mesechtas;

    public MesechtaAdapter(Context context, List<Mesechta> mesechtas) {
        this.context = context;
        this.mesechtas = mesechtas;
    }

    @NonNull
    @Override
    public MesechtaRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new MesechtaRow(inflater.inflate(R.layout.mesechta_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MesechtaRow holder, int position) {
        holder.title.setText(mesechtas.get(position).getName());
        // The mesechta is looked up at click time using the position captured when the row was
        // bound.
        holder.itemView.setOnClickListener(v -> navigateToMesechta(mesechtas.get(position)));
    }

    /**
     * Sends the name, sponsor and key as extras; the sponsor uses the literal key "sponsor", so
     * the receiving screen must read that same string.
     */
    private void navigateToMesechta(Mesechta mesechta) {
        Intent mesechtaIntent = new Intent(context, MesechtaActivity.class);
        mesechtaIntent.putExtra(Constants.EXTRA_MESECHTA, mesechta.getName());
        mesechtaIntent.putExtra("sponsor", mesechta.getSponsor());
        mesechtaIntent.putExtra(Constants.EXTRA_MESECHTA_KEY, mesechta.getKey());
        context.startActivity(mesechtaIntent);
    }

    @Override
    public int getItemCount() {
        return mesechtas.size();
    }
}
