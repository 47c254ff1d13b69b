/*
 * Base activity for screens that show the sticky audio player. It binds to AudioService in
 * onStart, unbinds in onStop, and saves the playback position of each shiur to ProgressDatasource
 * on pause, navigation and close. The selected shiur, the dedication, the completion mark, the
 * update listener and the timer handler are static, so every subclass instance shares them.
 * setShiur starts a new track right away when the service is connected; otherwise it sets
 * newShiur, and onServiceConnected starts the track later. A dedication's sponsor clip can play
 * before the shiur at most once per calendar day, and the service reports prepared, track-changed
 * and error events back through a Messenger.
 */
package com.belnotia.mobile.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.audio.Podcast;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.Dedication;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.tools.AnalyticsHelper;
import com.belnotia.mobile.tools.AnalyticsItem;
import com.belnotia.mobile.tools.DateUtils;
import com.belnotia.mobile.views.StickyPlayerView;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

public abstract class MediaPlayerActivity extends AppCompatActivity implements MediaPlayerUpdatedListener {

    /**
     * Looked up in onStart and may be null in layouts without R.id.media_player, which is why most
     * uses check it first.
     */
    private StickyPlayerView playerView;

    /**
     * Set by setShiur when the shiur changes before the service is connected; onServiceConnected
     * then starts playback, and handleNewShiur clears it.
     */
    private boolean newShiur = false;

    /**
     * setListenedToSponsorToday writes PREF_SPONSOR_DATE with this pattern and shouldPlaySponsor
     * parses it with the same one, so both must keep the same pattern.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    protected ShiurimManager shiurimManager;
    private ProgressDatasource progressDatasource;
    private Intent audioIntent;
    protected AudioService audioService;
    /**
     * True from prepareService until onStop unbinds, so unbindService is called at most once per
     * bind.
     */
    private boolean isBound;

    /**
     * Set only in onServiceConnected from the stored progress, and exposed through
     * getAudioProgress.
     */
    private int audioProgress = 0;

    /**
     * handleTrackChanged resumes from this value after the sponsor clip when it is positive, and
     * from the stored progress otherwise.
     */
    protected int shiurProgress;

    /**
     * Static, so the shiur chosen on one screen stays current when the user moves to another
     * MediaPlayerActivity subclass.
     */
    private static Shiur shiur;

    /**
     * saveShiurProgress compares this by reference (==), so saving is skipped only for the exact
     * Shiur object that was marked as completed.
     */
    private static Optional<Shiur> shiurMarkAsCompleted = Optional.empty();

    protected View rootView;
    protected boolean isPlayingSponsor = false;

    private static Optional<Dedication> dedication = Optional.empty();
    /**
     * Points at the activity that connected most recently; the shared update loop always calls
     * this one, and onStop clears it only when it is the stopping activity.
     */
    private static MediaPlayerUpdatedListener updatedListener;


    public void setDedication(Optional<Dedication> dedication) {
        MediaPlayerActivity.dedication = dedication;
    }

    /**
     * Removing all callbacks first keeps a single update loop alive on the shared handler. The
     * Runnable reposts itself every 200 ms and calls updatedListener instead of this, so after
     * another activity connects, the same loop refreshes that activity. DafActivity gets no loop
     * here.
     */
    protected void serviceConnected() {
        mHandler.removeCallbacksAndMessages(null);
        updatedListener = this;
        if (!(this instanceof DafActivity)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (updatedListener != null) {
                        updatedListener.onUpdate();
                    }
                    mHandler.postDelayed(this, 200);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shiurimManager = new ShiurimManager();
    }

    private final ServiceConnection audioConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Starts from the deferred newShiur flag; the check below may also force a restart.
            boolean runShiur = newShiur;
            AudioService.PodcastBinder binder = (AudioService.PodcastBinder) service;

            // audioService still holds the old instance after an onStop/onStart cycle, because
            // unbinding does not clear it. If the binder now returns a different, inactive service
            // while no sponsor is playing, the stored position is reloaded and the shiur is
            // started again.
            if (audioService != null && audioService != binder.getService() && shiur != null) {
                if (!binder.getService().isActive() && !isPlayingSponsor) {
                    setAudioProgress(progressDatasource.getShiurProgress(MediaPlayerActivity.this, shiur.ID));
                    runShiur = true;
                }
            }


            audioService = binder.getService();
            // A new shiur is started; otherwise a service that is already playing only gets the
            // player shown, without seeking.
            if (runShiur) {
                handleNewShiur();
            } else if (audioService.isPlaying()) {
                bindPlayer(false);
            }
            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    /**
     * The service reports its events through the Messenger built on this handler, and arg1 selects
     * the event. PLAYER_PREPARED binds the player and resumes the saved position.
     */
    private final Handler audioLoadedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == AudioService.PLAYER_PREPARED) {
                bindPlayer(true);
            } else if (msg.arg1 == AudioService.TRACK_CHANGED) {
                onTrackChange();
            } else if (msg.arg1 == AudioService.PLAYER_ERROR) {
                handleMediaPlayerError();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        playerView = findViewById(R.id.media_player);
        // Created before binding because the connection callbacks read the stored progress from
        // it.
        this.progressDatasource = new ProgressDatasource();

        prepareService();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the position whenever a service and a shiur exist, including while paused or
        // during the sponsor clip, where saveShiurProgress returns early.
        if (audioService != null && shiur != null) {
            saveShiurProgress();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The audioService reference is kept after unbinding so that the next onServiceConnected
        // can tell whether the service instance changed.
        if (isBound) {
            unbindService(audioConnection);
            isBound = false;
        }
        if (playerView != null) {
            playerView.stopPlayerUpdates();
        }
        // The update loop starts again when onStart's binding connects.
        if (updatedListener == this) {
            mHandler.removeCallbacksAndMessages(null);
            updatedListener = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DownloadsManager.setContext(this);
    }

    private void prepareService() {

        audioIntent = new Intent(this, AudioService.class);
        // Passing the Messenger in the bind intent lets the service post PLAYER_PREPARED,
        // TRACK_CHANGED and PLAYER_ERROR to audioLoadedHandler.
        audioIntent.putExtra(AudioService.AUDIO_HANDLER, new Messenger(audioLoadedHandler));
        bindService(audioIntent, audioConnection, BIND_AUTO_CREATE);
        // Set as soon as bindService is called, whatever bindService returns.
        isBound = true;
    }

    /**
     * Starting the service as well as binding it keeps playback running after onStop unbinds; API
     * 26 and later require startForegroundService for this.
     */
    private void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(audioIntent);
        } else {
            startService(audioIntent);
        }
    }

    /**
     * Runs this activity's sponsor handling, then forwards the event to the current listener,
     * which may be a different activity.
     */
    private void onTrackChange() {
        handleTrackChanged();
        if (updatedListener != null) {
            updatedListener.onTrackChangedEvent();
        }
    }

    @Override
    public void onTrackChangedEvent() {

    }

    /**
     * A track change during the sponsor clip means the clip has ended. It records today's date,
     * increments PREF_LISTENS (for example 3 becomes 4) and seeks into the shiur. With
     * shiurProgress 0 and a stored 125000, playback resumes at 125000.
     */
    protected void handleTrackChanged() {
        if (isPlayingSponsor) {
            isPlayingSponsor = false;
            setListenedToSponsorToday();
            int sponsorCount = RCDApplication.preferences.getInt(Constants.PREF_LISTENS, 0);
            RCDApplication.preferences.edit().putInt(Constants.PREF_LISTENS, sponsorCount + 1).apply();
            int resumePosition = shiurProgress;
            if (resumePosition <= 0) {
                resumePosition = progressDatasource.getShiurProgress(this, shiur.ID);
            }
            audioService.seekTo(resumePosition);
        }
    }

    protected void bindPlayer(boolean shouldResumeFile) {
        if (playerView != null) {
            // Fades in only the first time the player becomes visible; only then does it take
            // room below the content.
            boolean alreadyShown = playerView.getVisibility() == View.VISIBLE;
            if (playerView.getVisibility() != View.VISIBLE) {
                playerView.setAlpha(0);
                playerView.setVisibility(View.VISIBLE);
                playerView.animate().alpha(1).setDuration(1000);
            }
            playerView.setAudioService(audioService, shiur);
            // handleNewShiur marks the service inactive while the track loads; it becomes active
            // here once the player is bound.
            audioService.setActive(true);
            audioService.adjustSpeed(getInitialSpeed());
            // 70 dp becomes 140 px at density 2.0; hideStickyPlayer subtracts the same amount, so
            // both values must stay equal.
            float paddingDp = 70;

            int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingDp, getResources().getDisplayMetrics());

            if (rootView != null && !alreadyShown) {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom() + paddingPx);
            }
            playerView.setOnClickListener(view -> navigateToDafShiur());
            ImageView close = playerView.findViewById(R.id.player_close);
            close.setOnClickListener(view -> hideStickyPlayer());

            // Only the PLAYER_PREPARED path passes true. The seek is skipped during the sponsor
            // clip so that the clip plays from its start.
            if (shouldResumeFile && !isPlayingSponsor) {
                int progress = progressDatasource.getShiurProgress(this, shiur.ID);
                audioService.seekTo(progress);
            }
        }
    }

    protected float getInitialSpeed() {
        return RCDApplication.preferences.getFloat(Constants.PREF_LAST_SPEED, 1);
    }

    /**
     * Pauses and saves first, then sets PREF_RECENT_SHIUR_ID to -1 and marks the service inactive
     * before hiding the view and removing the padding that bindPlayer added.
     */
    private void hideStickyPlayer() {
        if (audioService != null) {
            audioService.pause();
            saveShiurProgress();
            //Playing is no longer available when app reopens
            RCDApplication.preferences.edit().putInt(Constants.PREF_RECENT_SHIUR_ID, -1).apply();
            audioService.setActive(false);
        }
        playerView.setVisibility(View.GONE);
        float paddingDp = 70;
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, getResources().getDisplayMetrics());
        if (rootView != null) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom() - paddingPx);
        }
    }

    /**
     * Shiurim are compared by ID. A different ID starts playback now, or later through newShiur
     * once the service connects. The same ID only rebinds the player, in DafActivity or when the
     * player shows no shiur or another one.
     */
    public void setShiur(Shiur shiur) {
        if (MediaPlayerActivity.shiur == null || MediaPlayerActivity.shiur.ID != shiur.ID) {
            MediaPlayerActivity.shiur = shiur;
            newShiur = true;
            if (audioService != null) {
                handleNewShiur();
            }
        } else {
            if (this instanceof DafActivity || playerView.getShiur() == null || playerView.getShiur().ID != shiur.ID) {
                if (audioService != null) {
                    bindPlayer(false);
                }
            }
        }
    }

    /**
     * The service stays inactive until PLAYER_PREPARED reaches bindPlayer, which sets it active
     * again.
     */
    private void handleNewShiur() {
        startMediaPlayer();
        audioService.setActive(false);
        newShiur = false;
    }

    public void navigateToDafShiur() {
        // Saving before DafActivity opens lets it read the latest position.
        saveShiurProgress();
        Intent intent = new Intent(MediaPlayerActivity.this, DafActivity.class);
        intent.putExtra("shiur", shiur);
        startActivity(intent);
    }


    /**
     * Nothing is saved during the sponsor clip or for the shiur marked as completed. Position 0
     * sets the recent shiur to -1. Any other position is written, together with the recent ID,
     * only when it differs from the stored value.
     */
    public void saveShiurProgress() {
        if (isPlayingSponsor) return;
        if (shiurMarkAsCompleted.isPresent() && shiurMarkAsCompleted.get() == shiur) {
            return;
        }
        if (audioService != null) {
            int currentPosition = audioService.getCurrentPosition();
            if (currentPosition != 0) {
                if (currentPosition != progressDatasource.getShiurProgress(this, shiur.ID)) {
                    progressDatasource.setShiurProgress(this, shiur.ID, currentPosition);
                    progressDatasource.setRecentShiur(shiur.ID);
                }
            } else {
                progressDatasource.setRecentShiur(-1);
            }
        }
    }

    public void pauseMediaPlayer() {
        audioService.pause();
        saveShiurProgress();
        AnalyticsHelper.trackMediaAction(new AnalyticsItem(AnalyticsItem.AnalyticEventType.pause), shiur.title, this);
    }

    /**
     * The sponsor decision also sets isPlayingSponsor, which bindPlayer, saveShiurProgress and
     * handleTrackChanged all check. isCurrentShiur runs before audioService.start, so it compares
     * against the podcast the service already holds.
     */
    public void startMediaPlayer() {

        Bundle audioArgs = new Bundle();
        audioArgs.putParcelable("shiur", shiur);
        audioArgs.putParcelable(AudioService.AUDIO_HANDLER, new Messenger(audioLoadedHandler));
        Podcast podcast = createPodcast();

        String sponsorFile;
        if (shouldPlaySponsor()) {
            // shouldPlaySponsor returns true only when getSponsorURL has a value, so get() finds
            // one here.
            sponsorFile = getSponsorURL().get();
            isPlayingSponsor = true;
        } else {
            sponsorFile = null;
        }
        podcast.setSponsorFileUrl(sponsorFile);

        if (isCurrentShiur()) {
            startForeground();
            AnalyticsHelper.trackMediaAction(new AnalyticsItem(AnalyticsItem.AnalyticEventType.play), shiur.title, this);
        }

        audioService.start(podcast, DafActivity.getItems(), DafActivity.class, audioArgs);
    }

    /**
     * Without a sponsor URL the clip never plays. With no stored date it always plays. Otherwise
     * it plays only when the stored date falls on a different day from today.
     */
    boolean shouldPlaySponsor() {
        String lastSponsor = RCDApplication.preferences.getString(Constants.PREF_SPONSOR_DATE, "");
        if (!getSponsorURL().isPresent()) return false;
        if (lastSponsor.isEmpty()) {
            return true;
        }
        return !DateUtils.isSameDay(new Date(), sdf.parse(lastSponsor, new ParsePosition(0)));
    }

    /**
     * Compares full file paths, so a shiur started from mp3Url no longer matches after its local
     * copy is downloaded.
     */
    private boolean isCurrentShiur() {
        return audioService != null && audioService.getPodcast() != null &&
                audioService.getPodcast().getFileURL().equals(getShiurFile(shiur));
    }

    protected void setListenedToSponsorToday() {
        String dateString = sdf.format(new Date());
        SharedPreferences prefs = RCDApplication.preferences;
        prefs.edit().putString(Constants.PREF_SPONSOR_DATE, dateString).apply();
    }

    private Podcast createPodcast() {
        String fileUrl = getShiurFile(shiur);
        return new Podcast(fileUrl, shiur.title);
    }

    /**
     * Prefers a downloaded copy named by the ID in the app's external files directory (ID 42 gives
     * "42.mp3"); otherwise it uses the remote mp3Url.
     */
    public String getShiurFile(Shiur shiur) {
        File externalFilesDir = getExternalFilesDir(null);
        File localFile = new File(externalFilesDir, shiur.ID + ".mp3");
        if (localFile.exists()) {
            return localFile.getAbsolutePath();
        } else {
            return shiur.mp3Url;
        }
    }

    public void setAudioProgress(int audioProgress) {
        this.audioProgress = audioProgress;
    }

    public static Shiur getShiur() {
        return shiur;
    }

    public int getAudioProgress() {
        return audioProgress;
    }

    protected Optional<String> getSponsorURL() {
        if (dedication.isPresent()) {
            return dedication.get().getAudio();
        } else {
            return Optional.empty();
        }
    }

    public boolean isPlaying() {
        return audioService != null && audioService.isPlaying();
    }

    /**
     * Returns -1 when the player has no shiur bound.
     */
    public int getCurrentPlayingShiurID() {
        return playerView.getShiur() != null ? playerView.getShiur().ID : -1;
    }

    public static Optional<Dedication> getDedication() {
        return dedication;
    }

    public void addShiurPlayingStatusChangedListeners(StickyPlayerView.ShiurPlayingStatusChangedListener listener) {
        if (playerView != null) {
            playerView.addShiurPlayingStatusChangedListeners(listener);
        }
    }

    protected void handleMediaPlayerError() {
        // Hook for subclasses that react to playback errors
    }


    /**
     * Static and shared by every instance, so removeCallbacksAndMessages in any activity cancels
     * the single update loop.
     */
    private final static Handler mHandler = new Handler();

    @Override
    public void onUpdate() {
        if (playerView != null) {
            playerView.update(isPlayingSponsor);
        }
    }

    /**
     * Captures the current Shiur object itself; saveShiurProgress matches it by reference.
     */
    public void setShiurMarkAsCompleted(boolean markLearned) {
        if (markLearned) {
            shiurMarkAsCompleted = Optional.ofNullable(shiur);
        } else {
            shiurMarkAsCompleted = Optional.empty();
        }
    }

}
