/*
 * Fills the dedication row of the home list from a Dedication. Each dedication item is inflated
 * into its own sub-row inside the list container, and its sponsor, honoree and type lines are
 * hidden when absent. The constructor looks up the views once, and handleContent must run on every
 * bind. The dedicate button records the dedication with DisplayYahrzaitController and then opens
 * the donation page in a browser.
 */
package com.belnotia.mobile.adapters.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.home.Dedication;
import com.belnotia.mobile.tools.DisplayYahrzaitController;

public class DedicationCellVH extends RecyclerView.ViewHolder {
    ImageView dedicationBG;
    LinearLayout dedicationList;
    TextView dedicationDedicate;
    TextView dedicationHeader;
    ImageView candle;

    public DedicationCellVH(View v) {
        super(v);
        dedicationBG = v.findViewById(R.id.dedication_bg);
        dedicationDedicate = v.findViewById(R.id.dedication_dedicate);
        dedicationList = v.findViewById(R.id.dedication_list);
        dedicationHeader= v.findViewById(R.id.dedication_header);
        candle = v.findViewById(R.id.dedication_candle);
    }

    public void handleContent(Activity activity, Dedication dedication) {
        // Recycled holders keep their old sub-rows, so without this clear each bind would append
        // the same items again.
        dedicationList.removeAllViews();
        // With no items, the header is hidden and the button text invites a first dedication.
        if(dedication.getDedicationItems().isEmpty()) {
            dedicationHeader.setVisibility(View.GONE);
            dedicationDedicate.setText("Dedicate a day of learning on Sample Daf");
        }else{
            for(Dedication.DedicationItem item:dedication.getDedicationItems())   {
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.dedication_item, null);
                TextView dedicationFor = v.findViewById(R.id.dedication_for);
                TextView dedicationType = v.findViewById(R.id.dedication_type);
                TextView dedicationTitle =  v.findViewById(R.id.dedication_title);
                // Each optional field either fills its text view or hides it, so a sub-row shows
                // only the lines that have data.
                if(item.getSponsor().isPresent()) {
                    dedicationTitle.setText(item.getSponsor().get());
                }else{
                    dedicationTitle.setVisibility(View.GONE);
                }
                if(item.getHonoree().isPresent()) {
                    // left-to-right mark keeps the honoree text direction stable
                    dedicationFor.setText("\u200e" + item.getHonoree().get());
                }else{
                    dedicationFor.setVisibility(View.GONE);
                }
                if(item.getType().isPresent()){
                    dedicationType.setText(item.getType().get());
                }else{
                    dedicationType.setVisibility(View.GONE);
                }
                dedicationList.addView(v);
            }
            // The candle shows when at least one item is flagged for yahrtzeit; for example, items
            // flagged false and true give a count of 1, so the candle is VISIBLE.
            candle.setVisibility(dedication.getDedicationItems().stream().filter(a -> a.getYahrtzeit()).count() > 0 ? View.VISIBLE : View.GONE);
            dedicationDedicate.setText(R.string.make_a_dedication);
        }
        // Set on both branches, replacing any listener left by an earlier bind of this holder.
        dedicationDedicate.setOnClickListener( v -> dedicateSelected(activity));
    }

    /**
     * Records the dedication before leaving the app, then hands the donation URL to whichever
     * activity handles ACTION_VIEW.
     */
    private void dedicateSelected(Context context) {
        DisplayYahrzaitController.dedicationMade();
        Uri uri = Uri.parse("https://www.daf-learning.example/donate");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }
}
