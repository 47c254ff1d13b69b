/*
 * Lists the shiurim of one learning page, optionally with a header or footer view, and binds each
 * row through ShiurRow.handleContent with delete, download and play actions. A header shifts every
 * shiur down one row, and positionOf maps a shiur back to its current row so callbacks that arrive
 * later refresh or remove the right one. Download progress arrives through DownloadsManager
 * listeners that refresh rows, and the isDownloadUpdate flag is raised by a successful download
 * and cleared by a one-shot data observer. Play state is read from the hosting
 * MediaPlayerActivity, which is asked to call back when playback status changes.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.activities.MediaPlayerActivity;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.BookmarkDataSource;
import com.belnotia.mobile.db.ProgressDatasource;

import java.util.List;

public class MyShiurimShiurListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    private static final int TYPE_CELL = 1;// IF the view under inflation and population is header or Cell
    private static final int TYPE_FOOTER = 2;

    private List<? extends Shiur> shiurs;
    private final HomeAdapter.ShiurSelectedListener listener;
    private final ProgressDatasource progressDatasource;
    private final MediaPlayerActivity context;
    /**
     * Page index from the MyLearningCellVH constants; on the downloads page, delete removes the
     * download.
     */
    private final int type;

    private boolean isActionMode;
    /**
     * Set by a successful download callback and cleared on the next full onChanged; its current
     * value is passed to DownloadsManager with each listener.
     */
    private boolean isDownloadUpdate;
    /**
     * Externally supplied views; each is wrapped as-is in a HeaderCell rather than inflated.
     */
    private View header, footer;

    public MyShiurimShiurListAdapter(List<? extends Shiur> shiurs, HomeAdapter.ShiurSelectedListener listener, int type, MediaPlayerActivity context){
        this.shiurs = shiurs;
        this.listener = listener;
        this.type = type;
        this.context = context;
        this.progressDatasource = new ProgressDatasource();
    }

    public void setHeader(View view){
        header = view;
    }

    public void setFooter(View view){
        footer = view;
    }

    @Override
    public int getItemViewType(int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a footer and three shiurim the count is 4, so position 3 is the footer.
        if(footer != null && position == getItemCount() -1){
            return TYPE_FOOTER;
        }
        return TYPE_CELL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            return new HeaderCell(header);
        } else if(viewType == TYPE_FOOTER){
            return new HeaderCell(footer);
        }

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ShiurRow(inflater.inflate(R.layout.shiur_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return;
        }

        // With a header set, row 1 shows shiur 0.
        int shiurPosition = header != null ? position-1 : position;

        ShiurRow row = (ShiurRow) holder;

        // Holders are reused, so the remaining label is reset on every bind.
        row.remaining.setVisibility(View.GONE);
        Shiur shiur = shiurs.get(shiurPosition);

        row.handleContent(context, shiur, type, progressDatasource, listener, isActionMode);

        final boolean isBookmark = shiur instanceof Bookmark;
        // Bookmark rows delete the bookmark and downloads-page rows delete the download; no delete
        // listener is set here for other rows.
        if(isBookmark)
            row.delete.setOnClickListener(view -> deleteBookmark((Bookmark) shiur));
        else if(type == MyLearningCellVH.DOWNLOADS)
            row.delete.setOnClickListener(view -> deleteDownload(shiur));

        // The bind-time position is captured for downloadShiur's immediate refresh.
        row.download.setOnClickListener(view -> downloadShiur(shiur, position));


        row.download.setImageDrawable(null);
        // The icon reflects the download stage currently recorded for this shiur's ID.
        row.download.setImageResource(getShiurDownloadStageImage(shiur.ID));
        DownloadsManager.getInstance().setDownloadListener(shiur, isDownloadUpdate, (download, success) -> {
            if(success) {
                // One observer waits for the full change at a time.
                if (!isDownloadUpdate) {
                    // notifyItemChanged does not fire onChanged, so the flag stays set until a
                    // notifyDataSetChanged, such as from setActionMode or the fragment's onResume.
                    registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        // to prevent infinite onChanged events
                        @Override
                        public void onChanged() {
                            super.onChanged();
                            isDownloadUpdate = false;
                            unregisterAdapterDataObserver(this);
                        }
                    });
                }
                isDownloadUpdate = true;

                // Looked up again because rows may have moved or been removed since this bind; -1
                // means the shiur is gone and nothing is refreshed.
                int current = positionOf(shiur);
                if (current >= 0) {
                    notifyItemChanged(current);
                }
            }
        });

        row.shiurPlay.setOnClickListener(view -> openDafActivity(shiur));
        row.shiurPlay.setCompoundDrawablesWithIntrinsicBounds(getShiurPlayStageImage(context, shiur.ID, progressDatasource, isBookmark), 0, 0, 0);
        if(context.getCurrentPlayingShiurID() == shiur.ID){
            // The listener refreshes the bind-time position when playback status changes.
            context.addShiurPlayingStatusChangedListeners(() -> notifyItemChanged(position));
            if(context.isPlaying()) {
                // While playing, the row shows Playing and tapping it pauses instead of opening
                // the shiur.
                row.shiurPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.playing_small, 0, 0, 0);
                row.shiurPlay.setText("Playing");
                row.shiurPlay.setOnClickListener(view -> context.pauseMediaPlayer());
            }
        }
    }

    private void openDafActivity(Shiur shiur){
        HomeAdapter.navigateToShiur(context, shiur,true);
    }

    private void deleteDownload(Shiur shiur){
        DownloadsManager.getInstance().displayDeleteDownloadDialog(shiur, (download, deleted) -> {
            // remove shiur holding the download, at its row's place now
            int position = positionOf(shiur);
            shiurs.remove(shiur);
            notifyItemRemoved(position);
        });
    }

    private void deleteBookmark(Bookmark bookmark){
        // The bookmark is deleted from the database before the row is removed.
        new BookmarkDataSource(context).deleteBookmark(bookmark);

        // The position has to be taken before remove, because indexOf returns -1 afterwards.
        int position = positionOf(bookmark);
        shiurs.remove(bookmark);
        notifyItemRemoved(position);
    }

    /**
     * The shiur's row position now (rows before it may have been removed since it was bound), or
     * -1 once it is no longer listed.
     */
    private int positionOf(Shiur shiur) {
        int index = shiurs.indexOf(shiur);
        // For example, index 2 with a header is row 3.
        return index < 0 || header == null ? index : index + 1;
    }

    public static int getDownloadStageImage(DownloadsManager.DownloadStage downloadStage){
        // none and any unlisted stage show the plain outline, stages 0 to 7 show partial outlines,
        // and done shows a check.
        switch (downloadStage) {
            case none:
            default:
                return R.drawable.ic_download_outline;
            case stage0:
                return R.drawable.ic_download_outline_0;
            case stage1:
                return R.drawable.ic_download_outline_1;
            case stage2:
                return R.drawable.ic_download_outline_2;
            case stage3:
                return R.drawable.ic_download_outline_3;
            case stage4:
                return R.drawable.ic_download_outline_4;
            case stage5:
                return R.drawable.ic_download_outline_5;
            case stage6:
                return R.drawable.ic_download_outline_6;
            case stage7:
                return R.drawable.ic_download_outline_7;
            case done:
                return R.drawable.ic_check_outline;
        }
    }

    public static int getShiurDownloadStageImage(int shiurID){
        return getDownloadStageImage(DownloadsManager.getInstance().getDownloadStage(shiurID));
    }

    public static int getShiurPlayStageImage(Context context, int shiurID, ProgressDatasource progressDatasource, boolean isBookmark){
        // Bookmarks always show the plain play icon, whatever their progress.
        if(isBookmark)
            return R.drawable.ic_play_outline;

        if(progressDatasource.isShiurCompleted(context, shiurID)) {
            return R.drawable.ic_check_green;
        }

        double amtInShiur = progressDatasource.getShiurProgressPercentage(context,shiurID);

        if(amtInShiur != 0) {
            // The percentage is cut into steps of 12, truncated: 30% is step 2 and shows
            // ic_play_2, and 100% is step 8. Progress above 0 but below 12 shows ic_play_0,
            // exactly 0 shows the outline, and steps above 8 also fall through to the outline.
            int amtInShiurStep = (int)(amtInShiur / 12);
            switch (amtInShiurStep) {
                case 0:
                    return R.drawable.ic_play_0;
                case 1:
                    return R.drawable.ic_play_1;
                case 2:
                    return R.drawable.ic_play_2;
                case 3:
                    return R.drawable.ic_play_3;
                case 4:
                    return R.drawable.ic_play_4;
                case 5:
                    return R.drawable.ic_play_5;
                case 6:
                    return R.drawable.ic_play_6;
                case 7:
                    return R.drawable.ic_play_7;
                case 8:
                    return R.drawable.ic_play_8;
            }
        }
        return R.drawable.ic_play_outline;
    }

    private void downloadShiur(Shiur shiur, int position) {
        // The progress callback refreshes the shiur's current row, if it is still listed.
        DownloadsManager.getInstance().addDownload(shiur,(progress, success) -> {
            int current = positionOf(shiur);
            if(success && current >= 0){
                notifyItemChanged(current);
            }
        });

        // For today's daf inside HomeActivity the whole model is updated; otherwise the bind-time
        // row is refreshed so its new download stage shows at once.
        if(shiur.isTodaysDaf && context instanceof HomeActivity)
            ((HomeActivity)context).updateModel();
        else
            notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The count adds a single slot for the header or the footer.
        return header != null || footer != null ? shiurs.size()+1 : shiurs.size();
    }

    public void setShiurs(List<? extends Shiur> shiurs){
        // The list is swapped without notifying, so the caller must refresh, as the fragment's
        // onResume does.
        this.shiurs = shiurs;
    }

    public void setActionMode(boolean actionMode) {
        isActionMode = actionMode;
        // A full refresh rebinds every row in the new mode and also fires onChanged for any
        // pending download observer.
        notifyDataSetChanged();
    }
}
