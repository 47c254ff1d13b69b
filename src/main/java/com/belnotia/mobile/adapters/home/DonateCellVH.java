/*
 * Drives the donation prompt row. Each of its three controls records a choice with
 * DisplayYahrzaitController and then calls back to the adapter so the row can be dropped.
 * handleContent attaches the listeners on each bind. The callback HomeAdapter supplies clears the
 * model's donate flag and refreshes the whole list.
 */
package com.belnotia.mobile.adapters.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.tools.DisplayYahrzaitController;

class DonateCellVH extends RecyclerView.ViewHolder {
    TextView donateNo;
    ImageView donateClose;
    TextView donateYes;

    public DonateCellVH(View v) {
        super(v);
        donateClose = v.findViewById(R.id.donate_close);
        donateYes = v.findViewById(R.id.donate_yes);
        donateNo = v.findViewById(R.id.donate_no);
    }

    /**
     * Only wires the clicks; the row's text comes from its layout.
     */
    public void handleContent(Activity activity, HomeAdapter.ContentUpdatedListener contentUpdatedListener) {

        donateYes.setOnClickListener( v -> dedicateSelected(activity, contentUpdatedListener));

        donateNo.setOnClickListener( v -> noThanksClicked(contentUpdatedListener));

        donateClose.setOnClickListener( v -> laterClicked(contentUpdatedListener));
    }

    /**
     * Opens the donation page and then reports the content change, so the prompt is gone when the
     * user returns from the browser.
     */
    private void dedicateSelected(Context context, HomeAdapter.ContentUpdatedListener contentUpdatedListener) {
        DisplayYahrzaitController.dedicationMade();
        Uri uri = Uri.parse("https://www.daf-learning.example/donate");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        contentUpdatedListener.contentUpdated();
    }

    /**
     * Records a refusal, while the close icon records a delay; both then remove the row through
     * the callback.
     */
    private void noThanksClicked(HomeAdapter.ContentUpdatedListener contentUpdatedListener) {
        DisplayYahrzaitController.dedicationDenied();
        contentUpdatedListener.contentUpdated();
    }

    private void laterClicked(HomeAdapter.ContentUpdatedListener contentUpdatedListener) {
        DisplayYahrzaitController.dedicationDelayed();
        contentUpdatedListener.contentUpdated();

    }
}
