/*
 * Binds the card for the day's daf in a RecyclerView. handleContent fills the English and Hebrew
 * dates from TodaysDaf. When the day has a shiur, it also sets the title, the click handlers, the
 * download icon and a play label computed from ProgressDatasource the same way as the lecture
 * rows. Tapping the title selects the shiur with false, while tapping the play label passes true.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.TodaysDaf;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.tools.DateUtils;

class TodaysCellVH extends RecyclerView.ViewHolder {
    TextView englishDate;
    TextView hebrewDate;
    TextView dafTitle;
    TextView daf;
    TextView playShiur;
    ImageView downloadShiur;

    public TodaysCellVH(View view) {
        super(view);

        englishDate = (TextView) view.findViewById(R.id.today_cell_english_date);
        hebrewDate = (TextView) view.findViewById(R.id.today_cell_hebrew_date);
        dafTitle = (TextView) view.findViewById(R.id.today_cell_title);
        daf = (TextView) view.findViewById(R.id.today_cell_daf);
        playShiur = (TextView) view.findViewById(R.id.today_cell_play);
        downloadShiur = (ImageView) view.findViewById(R.id.today_cell_download);
    }

    public void handleContent(Context context, TodaysDaf daf, ProgressDatasource progress,
                              HomeAdapter.ShiurSelectedListener shiurSelectedListener) {
        // When no shiur is present, only the two dates below are set.
        if (daf.getShiur().isPresent()) {
            Shiur shiur = daf.getShiur().get();
            this.daf.setText(shiur.title);
            this.daf.setOnClickListener(view -> shiurSelectedListener.shiurSelected(shiur, false));
            playShiur.setOnClickListener(view -> shiurSelectedListener.shiurSelected(shiur, true));
            downloadShiur.setVisibility(View.VISIBLE);
            // The icon resource ID comes from MyShiurimShiurListAdapter's download-stage lookup,
            // keyed by shiur ID.
            downloadShiur.setImageResource(MyShiurimShiurListAdapter.getShiurDownloadStageImage(shiur.ID));
            if (progress.isShiurCompleted(context, shiur.ID)) {
                playShiur.setText("Completed");
            } else {
                if (shiur.audioLength > 0) {
                    int position = progress.getShiurProgress(context, shiur.ID);
                    if (position > 0) {
                        // Same arithmetic as the list rows: progress 90000 on a length of 300
                        // leaves 300 - 90 = 210.
                        int remainingInt = shiur.audioLength - position / 1000;
                        playShiur.setText(DateUtils.formatTime(remainingInt) + " left");
                    } else {
                        playShiur.setText(DateUtils.formatTime(shiur.audioLength));
                    }
                }
            }
        }

        englishDate.setText(daf.getEnglishDate());
        hebrewDate.setText(daf.getHebrewDate());
    }
}
