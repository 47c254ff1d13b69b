/*
 * Builds the home screen list from a HomeModel, mixing optional rows (dedication, messages, mazel
 * tov, review, donate) with today's daf, my learning and learning progress. getItemCount and
 * getItemViewType derive the layout from the model's current flags and lists, and onBindViewHolder
 * dispatches on that same type, so all three must change together when a row kind is added. Row
 * callbacks change the model and call notifyDataSetChanged so positions reflow. The today's daf
 * row also ties into DownloadsManager and the hosting MediaPlayerActivity, so download stages and
 * play state redraw that single row.
 */
package com.belnotia.mobile.adapters.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.LearningProgressActivity;
import com.belnotia.mobile.activities.MediaPlayerActivity;
import com.belnotia.mobile.activities.MyLearningActivity;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.Message;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.HomeModel;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.db.ShiurimManager;

import java.util.Optional;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Read on every count, type lookup and bind, and changed by row callbacks, so the list's
     * layout always reflects its current state.
     */
    private HomeModel homeModel;
    /**
     * View type codes returned by getItemViewType and switched on in create and bind; they only
     * need to be distinct.
     */
    private final int TODAYS_CELL = 0;
    private final int MY_LEARNING_CELL = 1;
    private final int DEDICATION_CELL = 2;
    private final int REVIEW_CELL = 3;
    private final int DONATE_CELL = 4;
    private final int MESSAGE_CELL = 5;
    private final int LEARNING_PROGRESS_CELL = 6;
    private final int MAZEL_TOV = 8;
    /**
     * The hosting player activity; it supplies the current shiur and play state and starts the
     * other screens.
     */
    private MediaPlayerActivity context;
    private ProgressDatasource progressDatasource;
    /**
     * True while a download-stage rebind is pending; the observer registered in
     * updateDownloadProgress clears it.
     */
    private boolean isDownloadUpdate;

    public HomeAdapter(HomeModel homeModel, MediaPlayerActivity context) {
        this.homeModel = homeModel;
        this.context = context;
        this.progressDatasource = new ProgressDatasource();
    }

    /**
     * Maps each type code to its layout and holder; an unknown code falls back to the my-learning
     * row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case TODAYS_CELL:
                return new TodaysCellVH(inflater.inflate(R.layout.home_cell_todays, parent, false));
            case MY_LEARNING_CELL:
                return new MyLearningCellVH(inflater.inflate(R.layout.home_cell_my_learning, parent, false));
            case DEDICATION_CELL:
                return new DedicationCellVH(inflater.inflate(R.layout.home_cell_dedication, parent, false));
            case REVIEW_CELL:
                return new ReviewCellVH(inflater.inflate(R.layout.home_cell_review, parent, false));
            case DONATE_CELL:
                return new DonateCellVH(inflater.inflate(R.layout.home_cell_donate, parent, false));
            case MESSAGE_CELL:
                return new MessageCellVH(inflater.inflate(R.layout.home_cell_message, parent, false));
            case LEARNING_PROGRESS_CELL:
                return new LearningProgressCell(inflater.inflate(R.layout.home_cell_learning_progress, parent, false));
            case MAZEL_TOV:
                return new CongratulationsCellVH(inflater.inflate(R.layout.home_cell_congratulations, parent, false));
            default:
                return new MyLearningCellVH(inflater.inflate(R.layout.home_cell_my_learning, parent, false));
        }

    }

    // Order: dedication, messages, mazel tov, today's daf, review, donate, my learning..., learning progress
    @Override
    public int getItemViewType(int position) {
        int modifiedPosition = position;
        // A dedication, when present, takes position 0 and shifts every later position down by
        // one.
        if(position == 0 && homeModel.getDedication() != null) {
            return DEDICATION_CELL;
        } else {
            modifiedPosition = homeModel.getDedication() != null ? position - 1 : position;
        }
        // Messages fill the next slots in list order.
        if (modifiedPosition < homeModel.getMessages().size()) {
            return MESSAGE_CELL;
        }
        modifiedPosition -= homeModel.getMessages().size();
        if(homeModel.isMazelTov()) {
            if(modifiedPosition == 0){
                return MAZEL_TOV;
            }
            modifiedPosition -= 1;
        }
        if (modifiedPosition == 0) {
            return TODAYS_CELL;
        }
        // Review and donate each use up one slot only when their flag is set.
        if (homeModel.isReview()){
            modifiedPosition -= 1;
            if (modifiedPosition == 0) {
                return REVIEW_CELL;
            }
        }
        if (homeModel.isDonate()) {
            modifiedPosition -= 1;
            if (modifiedPosition == 0) {
                return DONATE_CELL;
            }
        }
        // The last position is the progress cell and anything left is my learning. For example, a
        // dedication, 2 messages, mazel tov and review on with donate off give a count of 8: 0
        // dedication, 1–2 messages, 3 mazel tov, 4 today's, 5 review, 6 my learning, 7 progress.
        if((position + 1) == getItemCount()) {
            return LEARNING_PROGRESS_CELL;
        }
        return MY_LEARNING_CELL;

    }

    /**
     * Dispatches on the recomputed view type, so it relies on the model not changing between
     * layout and bind; the mazel tov type has no case and keeps its inflated content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TODAYS_CELL:
                TodaysCellVH todaysCell = (TodaysCellVH) holder;
                todaysCell.handleContent(context, homeModel.getTodaysDaf(), progressDatasource, (shiur, shouldPlay) -> navigateToShiur(context, shiur, shouldPlay));
                // The position is captured so download callbacks later refresh just this row.
                todaysCell.downloadShiur.setOnClickListener(view -> downloadTodaysShiur(homeModel.getTodaysDaf().getShiur(), position));
                // Tapping the row opens the shiur without autoplay, and only when today's daf has
                // one.
                homeModel.getTodaysDaf().getShiur().ifPresent(shiur ->
                        holder.itemView.setOnClickListener(view -> navigateToShiur(context, shiur)));
                addTodaysDafDownloadListener(homeModel.getTodaysDaf().getShiur(), position);
                setPlayShiurIcon(todaysCell.playShiur, homeModel.getTodaysDaf().getShiur(), position);
                break;
            case MY_LEARNING_CELL:
                MyLearningCellVH myLearningCell = (MyLearningCellVH) holder;
                myLearningCell.handleContent(homeModel.getMyLearning(), context);
                myLearningCell.myLCellTitle.setOnClickListener(view -> navigateToMyLearning());
                break;
            case REVIEW_CELL:
                ReviewCellVH reviewCell = (ReviewCellVH) holder;

                // Review and donate callbacks clear their model flag and rebuild the whole list,
                // because removing a row shifts every later position.
                reviewCell.handleContent(context, () -> {
                    homeModel.setReview(false);
                    notifyDataSetChanged();
                });
                break;
            case DONATE_CELL:
                DonateCellVH donateCell = (DonateCellVH) holder;
                donateCell.handleContent(context, () -> {
                    homeModel.setDonate(false);
                    notifyDataSetChanged();
                });
                break;
            case DEDICATION_CELL:
                DedicationCellVH dedicationCell = (DedicationCellVH) holder;
                dedicationCell.handleContent(context, homeModel.getDedication());

                break;
            case MESSAGE_CELL:
                MessageCellVH messageCell = (MessageCellVH) holder;
                // The message index is the position minus the dedication slot; for example, with a
                // dedication, position 2 reads message 1.
                Message message = homeModel.getMessages().get(position - (homeModel.getDedication() != null ? 1 : 0));
                // Dismissing saves a "message" plus id preference as true, marks the message read,
                // removes it from the model list and rebuilds the list.
                messageCell.handleContent(context, message, () -> {
                    RCDApplication.preferences.edit().putBoolean("message" +
                            message.id, true).apply();
                    message.read = true;
                    homeModel.getMessages().remove(message);
                    notifyDataSetChanged();

                });
                break;
            case LEARNING_PROGRESS_CELL:
                LearningProgressCell progressCell = (LearningProgressCell) holder;
                progressCell.handleContent(context, homeModel.getMesechtaKeys());
                progressCell.itemView.setOnClickListener(view -> openLearningProgress(context));
                break;
        }
    }

    /**
     * Sets the play-stage icon from stored progress. If this shiur is the one loaded in the
     * player, it also registers a listener that rebinds this row when play status changes. While
     * playing, it shows the playing icon, the text "Playing" and a pause action.
     */
    private void setPlayShiurIcon(TextView playShiur, Optional<Shiur> todaysDaf, int position) {
        todaysDaf.ifPresent(shiur -> {
            playShiur.setCompoundDrawablesWithIntrinsicBounds(MyShiurimShiurListAdapter.getShiurPlayStageImage(context, shiur.ID, progressDatasource, false), 0, 0, 0);
            if (context.getCurrentPlayingShiurID() == shiur.ID) {
                context.addShiurPlayingStatusChangedListeners(() ->notifyItemChanged(position));
                if (context.isPlaying()) {
                    playShiur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.playing_small, 0, 0, 0);
                    playShiur.setText("Playing");
                    playShiur.setOnClickListener(v -> context.pauseMediaPlayer());

                }
            }

        });
    }

    private void openLearningProgress(Activity context) {
        context.startActivity(new Intent(context, LearningProgressActivity.class));
    }

    /**
     * Starts the download and rebinds everything so the button shows the new stage; later
     * callbacks refresh only this position.
     */
    private void downloadTodaysShiur(Optional<Shiur> shiur, int position) {
        DownloadsManager.getInstance().addDownload(shiur.get(), (progress, stageChanged) -> updateDownloadProgress(stageChanged, position));
        notifyDataSetChanged();
    }

    /**
     * Re-attached on every bind of today's row, passing along whether a stage-driven rebind is
     * pending.
     */
    private void addTodaysDafDownloadListener(Optional<Shiur> shiur, int position) {
        shiur.ifPresent(todaysShiur -> DownloadsManager.getInstance().setAdditionalDownloadListener(todaysShiur, isDownloadUpdate, (progress, dataChanged) -> updateDownloadProgress(dataChanged, position)));
    }

    /**
     * Plain progress ticks are ignored. A stage change sets isDownloadUpdate and rebinds only this
     * row, and the first such change also registers a one-time observer.
     */
    private void updateDownloadProgress(boolean dataChanged, int position) {
        if (dataChanged) {
            // the flag is reset at the next full data change (notifyItemChanged does not reach
            // onChanged); one observer waits for it at a time
            if (!isDownloadUpdate) {
                registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        isDownloadUpdate = false;
                        unregisterAdapterDataObserver(this);
                    }
                });
            }
            isDownloadUpdate = true;
            notifyItemChanged(position);
        }
    }

    /**
     * Passes the whole my-learning model as an Intent extra, so its type must be storable in an
     * Intent.
     */
    private void navigateToMyLearning() {
        Intent intent = new Intent(context, MyLearningActivity.class);
        intent.putExtra(Constants.EXTRA_MY_LEARNING, homeModel.getMyLearning());
        context.startActivity(intent);
    }

    // 3 fixed cells: today's daf, my learning, learning progress
    @Override
    public int getItemCount() {
        // Must count the same slots getItemViewType walks; for example, a dedication and 2
        // messages with every flag off give 3 + 1 + 2 = 6.
        return 3 + (homeModel.getDedication() != null ? 1 : 0) + (homeModel.isReview() ? 1 : 0) + (homeModel.isDonate() ? 1 : 0)
                + homeModel.getMessages().size() + (homeModel.isMazelTov() ? 1 : 0);
    }

    /**
     * Opens the shiur without autoplay.
     */
    public static void navigateToShiur(Context context, Shiur shiur) { navigateToShiur(context, shiur, false);}

    /**
     * A bookmark is first resolved to its full shiur; any other shiur goes straight to DafActivity
     * with the autoplay flag.
     */
    public static void navigateToShiur(Context context, Shiur shiur, boolean play) {
        if (shiur instanceof Bookmark) {
            navigateToBookMark(context, (Bookmark) shiur, play);
            return;
        }
        Intent dafIntent = new Intent(context, DafActivity.class);
        dafIntent.putExtra("shiur", shiur);
        dafIntent.putExtra(Constants.EXTRA_AUTO_PLAY, play);
        context.startActivity(dafIntent);
    }

    /**
     * Looks up the shiur by the bookmark's ID through a callback, then starts DafActivity with the
     * first result, the autoplay flag and the bookmark's saved progress; if the lookup finds
     * nothing, nothing opens.
     */
    private static void navigateToBookMark(Context context, Bookmark bookmark, boolean play) {
        Intent dafIntent = new Intent(context, DafActivity.class);
        new ShiurimManager().getShiur(context, bookmark.ID, shiurim -> {
            if (!shiurim.isEmpty()) {
                dafIntent.putExtra("shiur", shiurim.get(0));
                dafIntent.putExtra(Constants.EXTRA_AUTO_PLAY, play);
                dafIntent.putExtra(Constants.EXTRA_PROGRESS, bookmark.progress);
                context.startActivity(dafIntent);
            }
        });
    }

    /**
     * Rebinds only the my-learning and today's daf rows, found by walking every position through
     * getItemViewType, so other rows keep their state.
     */
    public void updateMyLearning() {
        for(int count = 0; count < getItemCount(); count++) {
            if(getItemViewType(count) == MY_LEARNING_CELL) {
                notifyItemChanged(count);
            } else if(getItemViewType(count) == TODAYS_CELL) {
                notifyItemChanged(count);
            }
        }
    }

    /**
     * Used by today's row to open a shiur, with shouldPlay choosing autoplay.
     */
    public interface ShiurSelectedListener {
        void shiurSelected(Shiur shiur, boolean shouldPlay);
    }

    /**
     * Lets a row tell the adapter its content changed; the review, donate and message rows use it
     * to remove themselves.
     */
    public interface ContentUpdatedListener {
        void contentUpdated();
    }
}
