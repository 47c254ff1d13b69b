/*
 * Shows three learning totals in the progress row: which completion of the whole cycle the user is
 * on, how many mesechtas are complete and how many dafs are complete. handleContent reads them
 * from preferences and ShiurimManager on each bind and renders each one through an HTML string
 * resource.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.presenter.LearningProgressPresenter;

import java.util.List;

class LearningProgressCell extends RecyclerView.ViewHolder {

    TextView progressCellShasCount;
    TextView progressCellMesechtaCount;
    TextView progressCellDafCount;

    public LearningProgressCell(View v) {
        super(v);
        progressCellShasCount = v.findViewById(R.id.progress_cell_shas_count);
        progressCellMesechtaCount = v.findViewById(R.id.progress_cell_mesechta_count);
        progressCellDafCount = v.findViewById(R.id.progress_cell_daf_count);
    }

    public void handleContent(Context context, List<String> mesechtaKeys) {
        ShiurimManager shiurimManager = new ShiurimManager();
        // Defaults to 1 when never saved, so a new user sees the first ordinal.
        int finishedShas = RCDApplication.preferences.getInt(Constants.PREF_FINISHED_SHAS_COUNT, 1);
        // An empty key list skips the lookup and shows 0.
        int completedMesechtas = mesechtaKeys.isEmpty() ? 0 : shiurimManager.getCompletedMesechtasCount(context, mesechtaKeys);
        int completedDafs = shiurimManager.getCompletedDafsCount(context);
        // Each value is formatted into an HTML-marked resource and parsed with Html.fromHtml, so
        // the styling in the string shows.
        progressCellShasCount.setText(Html.fromHtml(context.getString(R.string.progress_cell_shas_count, LearningProgressPresenter.numToOrdinal(finishedShas))));
        progressCellMesechtaCount.setText(Html.fromHtml(context.getString(R.string.progress_cell_masechtos_count, completedMesechtas + "")));
        progressCellDafCount.setText(Html.fromHtml(context.getString(R.string.progress_cell_daf_count, completedDafs + "")));
    }
}
