/*
 * A mini player bar bound to an `AudioService` and the current shiur. The owner calls `update`
 * repeatedly to refresh progress and play/pause state, and to check whether a non-podcast shiur is
 * nearing its end. In that end window the shiur is marked completed, and if the autoplay
 * preference is on, the next shiur is fetched and a circular countdown appears. When the countdown
 * finishes, the host switches to the next shiur. `isCountingDown` and `counterCanceled` stop the
 * trigger from firing again, and the button handlers expect the host context to be a
 * `MediaPlayerActivity`.
 */
package com.belnotia.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.MediaPlayerActivity;
import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.audio.Podcast;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.ShiurimManager;
import com.uzairiqbal.circulartimerview.CircularTimerListener;
import com.uzairiqbal.circulartimerview.CircularTimerView;
import com.uzairiqbal.circulartimerview.TimeFormatEnum;

import java.util.ArrayList;
import java.util.List;

public class StickyPlayerView extends LinearLayout {
    private ShiurimManager shiurimManager;
    private Shiur shiur;
    public static final int STICKY_PLAYER_HEIGHT = 70;
    private ImageView miniImageView;
    private TextView miniTitleView;
    private TextView miniTimeRemaining;
    private View timerFrame;
    private CircularTimerView timerView;
    private ImageView nextShiurButton;
    private ProgressBar miniProgressBar;
    private ImageView miniPlayPauseButton;
    /**
     * The play state from the previous `updatePlayPause` call, used to detect transitions.
     */
    private boolean wasPlaying;
    /**
     * Set when the user taps the countdown. It blocks further end-of-shiur triggers until
     * `setAudioService`, `stopPlayerUpdates` or a finished countdown resets it.
     */
    private boolean counterCanceled;
    /**
     * Set once autoplay starts. It keeps later ticks inside the end window from retriggering, and
     * lets async callbacks notice a cancel.
     */
    private boolean isCountingDown;

    public StickyPlayerView(Context context) {
        super(context);
        sharedInit();
    }

    public StickyPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sharedInit();
    }

    public StickyPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedInit();
    }

    private void sharedInit() {
        inflate(getContext(), R.layout.view_sticky_player, this);

        shiurimManager = new ShiurimManager();
        miniImageView = findViewById(R.id.podcast_sticky_image);
        miniTitleView = findViewById(R.id.podcast_sticky_title);
        miniTimeRemaining = findViewById(R.id.podcast_sticky_remaining);
        miniPlayPauseButton = findViewById(R.id.podcast_sticky_play_pause);
        miniPlayPauseButton.setOnClickListener(v -> handlePlayPause());
        miniProgressBar = findViewById(R.id.podcast_sticky_seek_bar);
        timerView = findViewById(R.id.podcast_sticky_progress_circular);
        timerFrame = findViewById(R.id.podcast_sticky_progress_circular_frame);
        nextShiurButton = findViewById(R.id.podcast_sticky_next);
        nextShiurButton.setOnClickListener(v -> handleNextShiur());
        // Tapping the countdown cancels the pending autoplay and hides the timer.
        timerFrame.setOnClickListener(v -> {
            isCountingDown = false;
            counterCanceled = true;
            timerFrame.setVisibility(GONE);
        });

    }

    /**
     * Clears both countdown flags so the next end-of-shiur check can trigger again.
     */
    public void stopPlayerUpdates() {
        counterCanceled = false;
        isCountingDown = false;
    }

    /**
     * Refresh and flag reset happen only when the service already has a podcast. Otherwise only
     * the references are stored.
     */
    public void setAudioService(AudioService service, Shiur shiur) {
        this.service = service;
        this.shiur = shiur;

        if(service != null && service.getPodcast() != null) {
            displayPodcast(service.getPodcast());
            updatePlayPause();
            counterCanceled = false;
            isCountingDown = false;
            timerFrame.setVisibility(GONE);
        }

    }


    /**
     * Triggers only while the time left is strictly between `DafActivity.DELAY_MILLIS` and
     * `DafActivity.REACHING_END`, and no countdown is running or was canceled.
     */
    private void checkIfEndOfShiur() {
        int timeLeft = service.getDuration() - service.getCurrentPosition();
        if(timeLeft < DafActivity.REACHING_END && timeLeft > DafActivity.DELAY_MILLIS && !isCountingDown && !counterCanceled) {
            setShiurCompleted();
            if(isAutoPlay()) {
                autoPlayNextShiur();
            }

        }
    }

    /**
     * The flag is set before the asynchronous fetch, and the callback checks it again, so a
     * tap-cancel during the fetch suppresses the countdown. An empty result shows no countdown and
     * leaves the flag set.
     */
    private void autoPlayNextShiur() {
        isCountingDown = true;
        shiurimManager.getNextShiur(getContext(), shiur.ID, shiurs -> {
            if(!shiurs.isEmpty() && isCountingDown) {
                final Shiur nextShiur = shiurs.get(0);
                showCountdown(nextShiur);
            }
        });
    }

    private void showCountdown(Shiur nextShiur) {
        // The countdown lasts as long as the window checked in checkIfEndOfShiur.
        timerView.setCircularTimerListener(new CircularTimerListener() {
           @Override
           public String updateDataOnTick(long remainingTimeInMs) {
               // Labels the timer with the tractate's first letter in upper case and the daf. For
               // example, "berachot" with daf 5 gives "B. 5".
               return nextShiur.mesechta.subSequence(0, 1).toString().toUpperCase() + ". " + nextShiur.daf;
           }

           @Override
           public void onTimerFinished() {
               // Switching happens only if the countdown is still live. A tap-cancel clears the
               // flag and hides the frame, which sends the finish into the else branch.
               if(isCountingDown && timerFrame.getVisibility() == VISIBLE) {
                   timerFrame.setVisibility(GONE);
                   ((MediaPlayerActivity) getContext()).setShiur(nextShiur);
                   isCountingDown = false;
                   counterCanceled = false;
                   ((MediaPlayerActivity) getContext()).startMediaPlayer();

               } else {

                   // timer disabled
                   timerFrame.setVisibility(GONE);
               }
           }
        }, DafActivity.REACHING_END, TimeFormatEnum.MILLIS, 10);
        timerView.startTimer();
        timerFrame.setVisibility(VISIBLE);
    }

    /**
     * Persists completion through the manager and mirrors it on the in-memory shiur.
     */
    private void setShiurCompleted() {
        shiurimManager.setShiurCompleted(getContext(), shiur.ID, true, true);
        shiur.completed = true;
    }

    private void displayPodcast(Podcast podcast) {
        miniImageView.setImageResource(R.drawable.rcd_icon_light);
        miniTitleView.setText(podcast.getTitle().toUpperCase());
    }

    /**
     * Does nothing before a service is bound. Otherwise it toggles playback through the host
     * activity.
     */
    private void handlePlayPause() {
        if (service == null) {
            return;
        }
        if (service.isPlaying()) {
            ((MediaPlayerActivity)getContext()).pauseMediaPlayer();
        } else {
            ((MediaPlayerActivity) getContext()).startMediaPlayer();

        }
    }

    private void handleNextShiur() {
        // The button is hidden while the next shiur is fetched and comes back only if one is
        // found.
        nextShiurButton.setVisibility(INVISIBLE);
        shiurimManager.getNextShiur(getContext(), shiur.ID, shiurs -> {
            if(!shiurs.isEmpty()) {
                ((MediaPlayerActivity) getContext()).setShiur(shiurs.get(0));
                ((MediaPlayerActivity)getContext()).startMediaPlayer();
                nextShiurButton.setVisibility(VISIBLE);
            }
        });

    }

    /**
     * Listeners fire only on a change of play state. Because `wasPlaying` starts false, the first
     * call that finds playback running also fires them. Going from playing to paused also saves
     * progress through the host.
     */
    private void updatePlayPause() {
        if(service.isPlaying()) {
            miniPlayPauseButton.setImageResource(R.drawable.podcast_pause);
            if(!wasPlaying) {
                shiurPlayingStatusChangedListeners.stream().forEach(ShiurPlayingStatusChangedListener::statusChanged);
            }

        } else {
            miniPlayPauseButton.setImageResource(R.drawable.podcast_play);
            if(wasPlaying) {
                shiurPlayingStatusChangedListeners.stream().forEach(ShiurPlayingStatusChangedListener::statusChanged);
                ((MediaPlayerActivity) getContext()).saveShiurProgress();
            }
        }

        wasPlaying = service.isPlaying();
    }

    /**
     * Minutes are truncated. For example, a duration of 1,800,000 ms at position 630,000 gives
     * 1170 s and "19 minutes left". The label is left unchanged while the duration or position is
     * zero.
     */
    private void updateProgress() {
        miniProgressBar.setMax(service.getDuration());
        int position = service.getCurrentPosition();
        miniProgressBar.setProgress(position);

        if(service.getDuration() > 0 && position > 0) {
            int seconds = (service.getDuration() - position) / 1000;
            int minutes = seconds / 60;
            String timeRemaining = minutes + " minutes left";
            miniTimeRemaining.setText(timeRemaining);
        }
    }

    /**
     * Null until `setAudioService`. `update` and `handlePlayPause` return early while it is null.
     */
    private AudioService service;

    public Shiur getShiur() {
        return shiur;
    }

    public interface ShiurPlayingStatusChangedListener {
        void statusChanged();
    }

    /**
     * Cleared when the view is detached, so listeners must be added again after a new attach.
     */
    private final List<ShiurPlayingStatusChangedListener> shiurPlayingStatusChangedListeners =
            new ArrayList<>();

    public void addShiurPlayingStatusChangedListeners(
            ShiurPlayingStatusChangedListener shiurPlayingStatusChangedListener) {
        shiurPlayingStatusChangedListeners.add(shiurPlayingStatusChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shiurPlayingStatusChangedListeners.clear();
    }

    /**
     * `isPodcast` skips the end-of-shiur check, so podcasts never mark completion or autoplay
     * here.
     */
    public void update(boolean isPodcast) {
        if (service == null || shiur == null) {
            return;
        }
        updateProgress();
        updatePlayPause();
        if(!isPodcast) {
            checkIfEndOfShiur();
        }

    }


    /**
     * Reads the shared preferences and defaults to off.
     */
    private boolean isAutoPlay() {
        return RCDApplication.preferences.getBoolean(Constants.PREF_AUTOPLAY, false);
    }
}
