/*
 * Holds one row of the sponsor list and fills its title text and sponsor text from a pair of
 * strings.
 */
package com.belnotia.mobile.adapters;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

class SponsorRow extends RecyclerView.ViewHolder {

    TextView sponsorRowMesechta;
    FrameLayout sponsorRowArea;
    TextView sponsorRowSponsor;

    public SponsorRow(@NonNull View itemView) {
        super(itemView);

        sponsorRowMesechta = itemView.findViewById(R.id.sponsor_row_mesechta);
        sponsorRowArea = itemView.findViewById(R.id.sponsor_row_area);
        sponsorRowSponsor = itemView.findViewById(R.id.sponsor_row_sponsor);
    }

    public void handleContent(Pair<String, String> titleSponsor) {
        sponsorRowMesechta.setText(titleSponsor.first);

        // The second string is parsed as HTML, so the sponsor text can carry markup, while the
        // title is set as plain text.
        sponsorRowSponsor.setText(Html.fromHtml(titleSponsor.second));
    }
}
