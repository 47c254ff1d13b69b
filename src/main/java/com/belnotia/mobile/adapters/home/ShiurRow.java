/*
 * Binds one lecture row in a RecyclerView list. handleContent sets the title and a play label
 * showing completion, time left or total length from ProgressDatasource. It then adjusts the row
 * for bookmarks, for a defaultPlaylistID of 2 and for action mode. Because holders are recycled,
 * the play background and the two trailing areas are reset on each bind before the branches change
 * them. The time formatter is built once per holder and reused for bookmark positions.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.MesechtaShiur;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.tools.DateUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifTextView;

class ShiurRow extends RecyclerView.ViewHolder {
    TextView shiurTitle;
    GifTextView shiurPlay;
    TextView remaining;
    ImageView download;
    ImageView delete;
    CheckBox completedCheckbox;
    View trailingActionModeArea;
    View trailingArea;
    /**
     * HH:mm:ss pinned to UTC, so a millisecond value formats as elapsed time: 3723000 gives
     * 01:02:03 with no local time-zone shift.
     */
    private final SimpleDateFormat dateFormat;

    public ShiurRow(View itemView) {
        super(itemView);

        shiurTitle = (TextView) itemView.findViewById(R.id.my_l_shiur_title);
        shiurPlay = (GifTextView) itemView.findViewById(R.id.my_l_cell_play);
        remaining = (TextView) itemView.findViewById(R.id.my_l_shiur_remaining);
        download = (ImageView) itemView.findViewById(R.id.my_l_shiur_download);
        delete = (ImageView) itemView.findViewById(R.id.my_l_shiur_remove);
        completedCheckbox = (CheckBox) itemView.findViewById(R.id.shiur_actionmode_checkbox);
        trailingActionModeArea = itemView.findViewById(R.id.shiur_trailing_action_mode_area);
        trailingArea = itemView.findViewById(R.id.shiur_trailing_area);

        dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void handleContent(Context context, Shiur shiur, int defaultPlaylistID,
                              ProgressDatasource progress, HomeAdapter.ShiurSelectedListener shiurSelectedListener,
                              boolean inActionMode) {

        // Tapping anywhere on the row selects the lecture with false as the second argument.
        itemView.setOnClickListener(view -> shiurSelectedListener.shiurSelected(shiur, false));

        shiurTitle.setText(shiur.title);
        // The checkbox only mirrors the selection flag set below; taps go to the row instead.
        completedCheckbox.setClickable(false);
        completedCheckbox.setFocusableInTouchMode(false);
        // Restored on every bind because the bookmark branch clears this background on a holder
        // that may be reused.
        shiurPlay.setBackground(context.getResources().getDrawable(R.drawable.outline_btn_rcd));

        if (progress.isShiurCompleted(context, shiur.ID)) {
            shiurPlay.setText("Completed");
        } else {
            if (shiur.audioLength > 0) {
                int position = progress.getShiurProgress(context, shiur.ID);
                if (position > 0) {
                    // Progress is divided by 1000 with integer truncation before it is subtracted
                    // from audioLength: length 600 and progress 125400 give 600 - 125 = 475, shown
                    // as formatTime(475) plus " left".
                    int remainingInt = shiur.audioLength - position / 1000;
                    shiurPlay.setText(DateUtils.formatTime(remainingInt) + " left");
                } else {
                    shiurPlay.setText(DateUtils.formatTime(shiur.audioLength));
                }
            }
        }
        // Bookmarks show their saved position in the remaining view. The play button loses its
        // text and outline, and delete is shown.
        if (shiur instanceof Bookmark) {
            remaining.setText(dateFormat.format(((Bookmark) shiur).progress));
            remaining.setVisibility(View.VISIBLE);
            shiurPlay.setText("");
            shiurPlay.setBackground(null);
            delete.setVisibility(View.VISIBLE);
        } else if (defaultPlaylistID == 2) {
            delete.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
        }

        // Default layout for every row, set before the action-mode check so a recycled holder
        // doesn't keep the checkbox area.
        trailingArea.setVisibility(View.VISIBLE);
        trailingActionModeArea.setVisibility(View.GONE);

        // Only MesechtaShiur rows switch to the checkbox area in action mode, and it is checked
        // from their isSelected flag.
        if (shiur instanceof MesechtaShiur && inActionMode) {
            trailingActionModeArea.setVisibility(View.VISIBLE);
            trailingArea.setVisibility(View.GONE);
            completedCheckbox.setChecked(((MesechtaShiur) shiur).isSelected);
        }
    }
}
