/*
 * Shows a page of text in a DafView while playing its shiur through an inherited audio service,
 * and serves as the player behind a MediaController. onCreate reads the shiur, start position and
 * auto-play flag from the intent extras and preferences. setUpPlayer runs from both bindPlayer and
 * onAttachedToWindow and does nothing until a service exists and the window is attached, so the
 * controller is wired by whichever call comes second. A runnable polls every 500 ms, passing the
 * playback position to the view and, near the end of a long shiur, marking it completed and
 * offering the next one in a snackbar. Moving to the next shiur rewrites the intent extras and
 * recreates the activity. A sponsor dialog may cover the first playback and is closed by a track
 * change, an error or a 45-second fallback.
 */
package com.belnotia.mobile.activities;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.adapters.home.DedicationCellVH;
import com.belnotia.mobile.audio.NotificationItems;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.BookmarkDataSource;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.tools.AnalyticsHelper;
import com.belnotia.mobile.tools.DisplayYahrzaitController;
import com.belnotia.mobile.views.AutoPlayDedicateDialog;
import com.belnotia.mobile.views.DafView;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarLayout;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the activity lifecycle, it implements MediaController.MediaPlayerControl, so the
 * controller's play, pause, seek and position calls arrive here and are forwarded to audioService.
 */
public class DafActivity extends
        MediaPlayerActivity implements
        MediaController.MediaPlayerControl {

    //Language types
    public static final int HEBREW = 0;
    /**
     * Language modes are persisted under PREF_LANGUAGE_MODE, and cycleLanguage toggles between
     * exactly these two values.
     */
    public static final int HEBREW_ENGLISH = 1;

    /**
     * Used twice: as the end-of-shiur window in checkIfEndOfShiur, and as both the length in
     * milliseconds and the progress maximum of the auto-play countdown.
     */
    public static final int REACHING_END = 35000; //Milliseconds before the end of the track
    /**
     * Polling period of updateProgress; checkIfEndOfShiur also ignores the last DELAY_MILLIS of
     * the track.
     */
    public static final int DELAY_MILLIS = 500;

    /**
     * Static, so it is shared by every instance; set in onAttachedToWindow, cleared in
     * onDetachedFromWindow and checked by setUpPlayer.
     */
    private static boolean isInForeground;
    /**
     * Built lazily by getItems on first request and then reused.
     */
    private static NotificationItems items;

    /**
     * Set once the post-shiur UI has been shown, so loadNextShiur offers the next shiur at most
     * once per activity instance; a recreate starts a new instance with it false.
     */
    private boolean didDisplaySnackbar = false;
    /**
     * Cleared in onPause; while false the poller stops feeding the view and goToNextShiur does
     * nothing.
     */
    private boolean isResumed  = true;
    private Shiur shiur;
    /**
     * Previous result of isPlaying, kept so a change from playing to stopped can be detected and
     * the progress saved.
     */
    private boolean wasPlaying = false;

    private int languageMode = HEBREW;
    private boolean isTranslationAvailable = true;
    /**
     * Not saved in the instance state, so a recreated activity starts unlocked.
     */
    private boolean isDafLocked;
    private boolean isSlideShowMode = true;
    private boolean isAutoPlayMode = true;
    /**
     * Decided once at the end of onCreate and cleared after the sponsor dialog closes or fails, so
     * start shows the dialog at most once.
     */
    private boolean shouldShowSponsor;
    /**
     * Taken from EXTRA_AUTO_PLAY and cleared by bindPlayer after its first start call.
     */
    private boolean shouldPlayOnStart = false;

    private ProgressDatasource progressDatasource;


    private MediaController mediaController;

    private FrameLayout audioDedicationFrame;

    /**
     * Both poller fields are bound to this activity's main-thread Handler; onDestroy removes the
     * callback.
     */
    private Handler progHandler = new Handler();
    private Runnable updateProgress = new Runnable() {
        public void run() {
            // The service may not be bound yet, so isPlaying checks for null. Because isPlaying is
            // called on every tick, it also saves progress here when playback stops.
            if (dafView!=null && isPlaying()) {
                // The view is fed the position only while the shiur itself plays, not the sponsor,
                // and while the activity is resumed.
                if (!isPlayingSponsor && isResumed)
                    dafView.timeReached(getCurrentPosition());
                checkIfEndOfShiur(getCurrentPosition());
            }
            // Reposts itself on every tick, playing or not, so polling continues until onDestroy
            // removes it.
            progHandler.postDelayed(this, DELAY_MILLIS);
        }
    };

    private DafView dafView;
    private View mainView;
    private int downloadProgress = 0;
    private boolean deleteOnStop;
    private FloatingActionButton fabLock;
    private View anchorView;
    private TextView speedButton;
    private View speedLayout;
    private TextView markAsPlayed;
    private SnackProgressBarManager snackProgressBarManager;
    private AlertDialog sponsorDialog;
    private ImageView goToNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, which is why it comes
        // first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_daf);

        progressDatasource = new ProgressDatasource();
        dafView = (DafView) findViewById(R.id.daf_view);
        fabLock = (FloatingActionButton)findViewById(R.id.fab_unlock);
        mainView = findViewById(R.id.main_view);
        audioDedicationFrame = (FrameLayout)findViewById(R.id.audio_dedication_dialog_frame);

        mainView.setOnClickListener(v -> mainViewClicked());

        Bundle extras = getIntent().getExtras();

        // While the sponsor plays first, the shiur's start position is held in shiurProgress
        // instead of going to setAudioProgress; handleMediaPlayerError moves it over if the
        // sponsor fails.
        isPlayingSponsor = shouldPlaySponsor();
        isAutoPlayMode = RCDApplication.preferences.getBoolean(Constants.PREF_AUTOPLAY, false);
        if (extras != null) {
            if (extras.containsKey("shiur"))
                shiur = extras.getParcelable("shiur");

            if (extras.containsKey(Constants.EXTRA_PROGRESS)) {
                if (isPlayingSponsor) {
                    shiurProgress = extras.getInt(Constants.EXTRA_PROGRESS);
                }
                else {
                    setAudioProgress(extras.getInt(Constants.EXTRA_PROGRESS));
                }
            }

            shouldPlayOnStart = extras.getBoolean(Constants.EXTRA_AUTO_PLAY, false);
        }

        // The stored progress from ProgressDatasource is used only when neither extras nor a held
        // value gave a position, and the shiur returned by getShiur is absent or has a different
        // ID.
        if (getAudioProgress() == 0 && shiurProgress == 0 && (getShiur() == null || getShiur().ID != shiur.ID)) {
            if (isPlayingSponsor) {
                shiurProgress = progressDatasource.getShiurProgress(this, shiur.ID);
            }
            else {
                setAudioProgress(progressDatasource.getShiurProgress(this, shiur.ID));
            }
        }

        Window window = this.getWindow();
        // Keeps the screen awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Two indexes per daf, starting at daf 2: daf 2 gives 0, daf 5 gives (5 - 2) * 2 = 6.
        int indexToLoad = (shiur.daf - 2) * 2;

        // A saved index from onSaveInstanceState takes precedence, so rotation or recreation
        // without new extras keeps the current page.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("currentIndex")) {
            indexToLoad = savedInstanceState.getInt("currentIndex");
        }

        SearchResult highlightSearchResult = extras.getParcelable(Constants.EXTRA_SEARCH_RESULT);

        speedButton = findViewById(R.id.speedButton);
        speedLayout = findViewById(R.id.speedLayout);
        markAsPlayed = findViewById(R.id.markAsPlayed);
        // The quick mark-as-played button shows only for shiurim that are not yet completed;
        // setShiurCompleted and setShiurNotCompleted toggle it.
        markAsPlayed.setVisibility(shiur.completed ? View.GONE : View.VISIBLE);
        markAsPlayed.setOnClickListener(v -> setShiurCompleted());
        speedButton.setOnClickListener(v -> changeSpeed());
        // Hidden until the media controller first shows; the overrides below keep it in step with
        // the controller.
        speedLayout.setVisibility(View.GONE);

        goToNext = findViewById(R.id.daf_go_to_next);
        goToNext.setOnClickListener(v ->
            shiurimManager.getNextShiur(this, shiur.ID, shiurs -> {
                if (!shiurs.isEmpty()) {
                    Shiur daf = shiurs.get(0);
                    getIntent().putExtra("shiur", daf);
                    getIntent().putExtra(Constants.EXTRA_AUTO_PLAY, true);
                    this.dafView.goToIndex((daf.daf - 2) * 2);
                    recreate();
                    mediaController.setEnabled(true);
                }
            })
        );

        // Anonymous controller subclass that shows the speed button whenever the controller shows.
        // On hide it uses INVISIBLE, so the speed button keeps its space.
        mediaController = new MediaController(this) {
            @Override
            public void show() {
                speedLayout.setVisibility(View.VISIBLE);
                super.show();
            }

            @Override
            public void show(int timeout) {
                speedLayout.setVisibility(View.VISIBLE);
                super.show(timeout);
            }

            @Override
            public void hide() {
                speedLayout.setVisibility(View.INVISIBLE);
                super.hide();
            }
        };

        anchorView = findViewById(R.id.anchorView);

        // isDafLocked is false at this point in a fresh instance, so the unlock button starts
        // hidden.
        fabLock.setVisibility(isDafLocked ? View.VISIBLE : View.GONE);
        fabLock.setOnClickListener(v -> unlockDaf());

        languageMode = RCDApplication.preferences.getInt(Constants.PREF_LANGUAGE_MODE, HEBREW);

        isSlideShowMode = RCDApplication.preferences.getBoolean(Constants.PREF_PLAY_SLIDESHOW, true);
        dafView.setSlideShowPlaying(isSlideShowMode);

        // A search result carries its own language mode, which overrides the saved preference for
        // this screen only and is not written back.
        SearchResult highlightEnd = getIntent().getExtras().getParcelable(Constants.EXTRA_SEARCH_RESULT);
        if (highlightEnd!=null) {
            languageMode = highlightEnd.getLanguageMode();
        }

        // The mode is set before loading so the first load uses it; the false argument is passed
        // on to DafView as given.
        dafView.setGemaraMode(languageMode, false);
        dafView.loadGemaraForMode(shiur, indexToLoad, highlightSearchResult);

        // Computed after extras and preferences are read, because shouldPlaySponsor and the
        // dedication decide it.
        shouldShowSponsor = shouldShowSponsor();
    }

    private boolean shouldShowSponsor() {
        // True only when a sponsor is due and a dedication exists with at least one item;
        // showSponsor depends on that check before calling get().
        return shouldPlaySponsor()  && getDedication().isPresent() && !getDedication().get().getDedicationItems().isEmpty();
    }

    private void colorSeekbar() {
        try {
            // Reaches MediaController's private seek bar by reflection to tint it. If the field is
            // missing or the cast fails, the exception is swallowed and the default colours stay.
            Field field = MediaController.class.getDeclaredField("mProgress");
            field.setAccessible(true);
            SeekBar seekBar = (SeekBar) field.get(mediaController);
            DrawableCompat.setTint(seekBar.getProgressDrawable(), getResources().getColor(R.color.rcd_bright_blue));
            DrawableCompat.setTint(seekBar.getThumb(), getResources().getColor(R.color.rcd_bright_blue));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void serviceConnected() {
        super.serviceConnected();

        // If the service is already active when the connection comes up, it is pointed at this
        // activity's shiur right away.
        if (audioService.isActive()) {
            setShiur(shiur);
        }
    }

    @Override
    protected void bindPlayer(boolean isSameTrack) {
        audioService.setActive(true);
        // Speed is applied before any seek or start, so playback begins at the saved rate.
        audioService.adjustSpeed(getInitialSpeed());
        if (isSameTrack) {
            audioService.seekTo(getAudioProgress());
        }

        // Auto-play runs once per activity instance, as requested through EXTRA_AUTO_PLAY, for
        // example by the next-shiur paths.
        if (shouldPlayOnStart) {
            start();
            shouldPlayOnStart = false;
        }

        // Called last so the controller reflects the state after seek and start.
        setUpPlayer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window may attach before or after the service binds; both paths call setUpPlayer.
        isInForeground = true;
        setUpPlayer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isInForeground = false;
        // Dismissed here so the dialog does not outlive its window.
        if (sponsorDialog != null) {
            sponsorDialog.dismiss();
            sponsorDialog = null;
        }
    }

    private void setUpPlayer() {
        if (audioService!=null && isInForeground && !isFinishing()) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(anchorView);
            // While the post-shiur snackbar exists, the controller stays disabled; the snackbar's
            // dismiss paths enable it again.
            if (snackProgressBarManager == null) {
                mediaController.setEnabled(true);
            }
            colorSeekbar();
            // The speed label is rewritten only for speeds above 1.0; at 1.0 the button keeps its
            // current text.
            if (audioService.getSpeed() > 1.0f) {
                setSpeedText();
            }
            // Shows the controller for 6000 ms when audio is playing, or when the service is
            // active and no snackbar is up.
            if (audioService.isPlaying() || (audioService.isActive() && snackProgressBarManager == null)) {
                mediaController.show(6000);
            }
        }
    }

    private void setSpeedText() {
        // Matches the float's string form, for example 1.5f gives "1.5" and 2f gives "2.0". Any
        // other speed leaves the label unchanged.
        switch (String.valueOf(audioService.getSpeed())) {
            case "1.5": speedButton.setText("1.5x");
                break;
            case "2.0": speedButton.setText("2x");
                break;
            case "1.25": speedButton.setText("1.25x");
                break;
            case "1.75": speedButton.setText("1.75x");
                break;
        }
    }

    private void mainViewClicked() {
        dafView.stopSelection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops view updates and next-shiur navigation from the poller until onResume.
        isResumed = false;
        if (audioService != null) {
            mediaController.hide();
        }
    }

    private void changeSpeed() {
        String speedText = speedButton.getText().toString();
        // Reads the current speed from the button label and steps through 1x, 1.25x, 1.5x, 1.75x,
        // 2x and back to 1x. A label outside this list does nothing.
        switch (speedText) {
            case "1x": setNewSpeed(1.25f, "1.25x"); break;
            case "1.25x": setNewSpeed(1.5f, "1.5x"); break;
            case "1.5x": setNewSpeed(1.75f, "1.75x"); break;
            case "1.75x": setNewSpeed(2f, "2x"); break;
            case "2x": setNewSpeed(1f, "1x"); break;
        }
    }

    private void setNewSpeed(float speed, String buttonTitle) {
        // The chosen speed is saved under PREF_LAST_SPEED before it is applied, and the label is
        // updated to match.
        RCDApplication.preferences.edit().putFloat(Constants.PREF_LAST_SPEED, speed).apply(); // set default
        audioService.adjustSpeed(speed);
        speedButton.setText(buttonTitle);
    }

    private void downloadMedia() {
        // Each progress callback stores the percentage and rebuilds the menu, which shows it on
        // the downloading item.
        DownloadsManager.getInstance().addDownload(shiur, (progress, isSuccess) -> {
            downloadProgress = (int)progress;
            invalidateOptionsMenu();
        });
    }

    private void deleteMedia() {
        // Deleting the file is put off until onStop. Here only the state and menu change, so the
        // download item shows again at once.
        downloadProgress = 0;
        shiur.downloadState = 0;
        deleteOnStop = true;
        invalidateOptionsMenu();
    }

    private void setBookmark() {
        if (audioService == null)
            return;

        BookmarkDataSource bookmarkDataSource = new BookmarkDataSource(this);
        Bookmark bookmark = new Bookmark();
        bookmark.ID = shiur.ID;
        bookmark.title = shiur.title;
        // The bookmark records the service's current position in milliseconds under the shiur's ID
        // and title.
        bookmark.progress = audioService.getCurrentPosition();
        bookmarkDataSource.addBookmark(bookmark);
        Toast.makeText(this, "Bookmark successfully added", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.daf_activity_actions, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Download shows only at downloadState 0, the state deleteMedia sets; with a null
            // shiur every download-related item is visible.
            if (item.getItemId() == R.id.action_download) {
                if ((shiur != null) && (shiur.downloadState != 0))
                    item.setVisible(false);
                else
                    item.setVisible(true);
            }
            else if (item.getItemId() == R.id.action_delete) {
                // Delete shows only at downloadState 2.
                if ((shiur != null) && (shiur.downloadState != 2))
                    item.setVisible(false);
                else
                    item.setVisible(true);
            }
            else if (item.getItemId() == R.id.action_downloading) {
                // The downloading item shows only at state 1 and has the last reported percentage
                // as its title, for example "42%".
                if ((shiur != null) && (shiur.downloadState == 1)) {
                    item.setVisible(true);
                    item.setTitle(downloadProgress + "%");
                }
                else
                    item.setVisible(false);
            }
            else if (item.getItemId() == R.id.action_lock) {
                item.setVisible(!isDafLocked);
            }
            else if (item.getItemId() == R.id.action_slideshow) {
                item.setChecked(isSlideShowMode);
            }
            else if (item.getItemId() == R.id.action_autoplay) {
                item.setChecked(isAutoPlayMode);
            }
            else if (item.getItemId() == R.id.action_switch_display_mode) {
                if (!isTranslationAvailable) {
                    item.setVisible(false);
                }
                else {
                    // In HEBREW_ENGLISH mode the title has two characters; in HEBREW mode it has
                    // one. Both are drawn at 1.5 times size.
                    String name = "\u05D0A";
                    if (getLanguageMode() == DafActivity.HEBREW) {
                        name = "\u05D0";
                    }
                    SpannableString s = new SpannableString(name);
                    s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setTitle(s);
                }
            }
            else if (item.getItemId() == R.id.action_more) {
                // The overflow submenu holds copies of some items, so the same lock, slideshow,
                // autoplay and mark-played states are applied to them.
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    if (item.getSubMenu().getItem(j) .getItemId() == R.id.action_lock) {
                        item.getSubMenu().getItem(j).setVisible(!isDafLocked);
                    }
                    else if (item.getSubMenu().getItem(j) .getItemId() == R.id.action_slideshow) {
                        item.getSubMenu().getItem(j).setChecked(isSlideShowMode);
                    }
                    else if (item.getSubMenu().getItem(j) .getItemId() == R.id.action_autoplay) {
                        item.getSubMenu().getItem(j).setChecked(isAutoPlayMode);
                    }
                    else if (item.getSubMenu().getItem(j).getItemId() == R.id.action_mark_played) {
                        // The title offers the opposite of the current state, matching the toggle
                        // in onOptionsItemSelected.
                        String title = getString(shiur.completed ? R.string.mark_as_not_played_title : R.string.mark_as_played_title);
                        item.getSubMenu().getItem(j).setTitle(title);
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the first four actions return early; the rest fall through to super after their
        // handler runs.
        if (item.getItemId() == R.id.action_download) {
            downloadMedia();
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {
            deleteMedia();
            return true;
        }
        if (item.getItemId() == R.id.action_lock) {
            lockDaf();
            return true;
        }
        if (item.getItemId() == R.id.action_bookmark) {
            setBookmark();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            socialShare();
        }
        if (item.getItemId() == R.id.action_fullscreen) {
            startFullscreen();
        }

        if (item.getItemId() == R.id.action_switch_display_mode) {
            switchDisplayModeClicked();
        }

        if (item.getItemId() == R.id.action_slideshow) {
            isSlideShowMode = !isSlideShowMode;
            dafView.setSlideShowPlaying(isSlideShowMode);
            // Written with commit, so the new slideshow default is stored before the toast shows.
            RCDApplication.preferences.edit().putBoolean(Constants.PREF_PLAY_SLIDESHOW, isSlideShowMode).commit(); // set default
            if (isSlideShowMode) {
                Toast.makeText(DafActivity.this, getString(R.string.highlight_on), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(DafActivity.this, getString(R.string.highlight_off), Toast.LENGTH_SHORT).show();
            }
            invalidateOptionsMenu();
        }

        if (item.getItemId() == R.id.action_autoplay) {
            isAutoPlayMode = !isAutoPlayMode;
            RCDApplication.preferences.edit().putBoolean(Constants.PREF_AUTOPLAY, isAutoPlayMode).commit(); // set default
            invalidateOptionsMenu();
        }

        if (item.getItemId() == R.id.tech_support) {
            HomeActivity.emailRCD(this, getResources().getString(R.string.tech_support), "");
        }
        else if (item.getItemId() == R.id.phone_tech_support) {
            HomeActivity.callRCD(this);
        }
        else if (item.getItemId() == R.id.ask_the_kollel) {
            HomeActivity.navigateToKollelWebsite(this);
        }
        else if (item.getItemId() == R.id.tutorial_video) {
            navigateToTutorialVideo();
        }
        else if (item.getItemId() == R.id.tell_us_what_you_like) {
            HomeActivity.navigateToReview(this);
        }
        else if (item.getItemId() == R.id.tell_us_what_can_be_better) {
            HomeActivity.emailRCD(this, getResources().getString(R.string.tell_us_what_can_be_better), "");
        }
        else if (item.getItemId() == R.id.action_dedicate) {
            dedicateClicked();
        }
        else if (item.getItemId() == R.id.action_search) {
            searchClicked();
        }
        else if (item.getItemId() == android.R.id.home) {
            // Calls the superclass back handling directly, which skips the note-panel check in
            // this class's onBackPressed.
            super.onBackPressed();
        }
        else if (item.getItemId() == R.id.action_mark_played) {
            // Toggles the completed state.
            if (shiur.completed) {
                setShiurNotCompleted();
            }
            else {
                setShiurCompleted();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void searchClicked() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra(Constants.EXTRA_MESECHTA, shiur.mesechta);
        startActivity(intent);
    }

    private void lockDaf() {
        // Locking turns off touch on the view, shows the unlock button, hides the lock action, and
        // makes dispatchTouchEvent stop showing the controller.
        isDafLocked = true;
        dafView.setTouchEnabled(false);
        fabLock.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    private void unlockDaf() {
        isDafLocked = false;
        dafView.setTouchEnabled(true);
        fabLock.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    private void dedicateClicked() {
        // The dedication is recorded before the browser opens.
        DisplayYahrzaitController.dedicationMade();
        Uri webpage = Uri.parse("https://www.pagestudy.example/donate");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(browserIntent);
    }

    @Override
    protected void onStart() {
        // The service is pointed at this shiur and the download listener is attached before
        // super.onStart.
        setShiur(shiur);
        DownloadsManager.getInstance().setDownloadListener(shiur, false, (progress, isSuccess) -> {
            downloadProgress = (int)progress;
            invalidateOptionsMenu();
        });

        super.onStart();

        if(dafView!=null)
            dafView.setIsActivityShowing(true);
        // Runs one tick at once; that tick reposts itself every DELAY_MILLIS.
        updateProgress.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        AnalyticsHelper.trackScreen(this, shiur.title + " (Daf)");
    }

    private static void createNotificationIcons() {
        // Drawable resources used for the playback notification's buttons and artwork.
        items = new NotificationItems("Page Study");
        items.back = R.drawable.ic_rewind_button;
        items.forward = R.drawable.ic_forward_button;
        items.play = R.drawable.ic_play_button;
        items.pause = R.drawable.ic_pause_button;
        items.launcher = R.drawable.rcd_logo_white;
        items.exit = R.drawable.ic_cancel;
        items.defaultAlbumArtwork = R.drawable.rcd_icon_light;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deletes the file requested by deleteMedia, named after the shiur ID plus .mp3 in the
        // app's external files directory. A missing file is skipped.
        if (deleteOnStop) {
            File directory = getExternalFilesDir(null);
            File file = new File(directory, shiur.ID + ".mp3");
            if (file.exists())
                file.delete();

            invalidateOptionsMenu();
        }

        if (dafView != null)
            dafView.setIsActivityShowing(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate as indexToLoad.
        outState.putInt("currentIndex", dafView.getCurrentIndex());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isDafLocked) {
            if (!dafView.getNoteIsActive()) {
                // Taps in the bottom quarter reveal the controller; for a view 2000 px tall that
                // means y above 1500. The event is still passed on in every case.
                boolean isControllerEnabled = mediaController != null && mediaController.isEnabled();
                double heightOfScreen = mainView.getHeight();
                boolean isBottomQuarterOfScreen = ev.getY() > (heightOfScreen * 0.75);
                if (isBottomQuarterOfScreen && isControllerEnabled) {
                    mediaController.show();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startFullscreen() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Hides the status and navigation bars and lays the content out behind them.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

    }

    @Override
    protected void handleTrackChanged() {
        super.handleTrackChanged();
        // Closes a sponsor dialog that is still up. Unlike onTrackChangedEvent, this path does not
        // mark the sponsor as heard.
        if (sponsorDialog != null) {
            hideSponsor();
        }
    }

    /**
     * An error counts as having heard the sponsor today. With no dialog up yet, showing it is
     * turned off for this instance, and the shiur, which the service then prepares alone, starts
     * at the position kept for it.
     */
    @Override
    protected void handleMediaPlayerError() {
        setListenedToSponsorToday();
        if (sponsorDialog != null) {
            hideSponsor();
        }
        else {
            shouldShowSponsor = false;
            isPlayingSponsor = false;
            setAudioProgress(shiurProgress);
        }
    }

    @Override
    public void onTrackChangedEvent() {
        super.onTrackChangedEvent();
        // A track change while the dialog is up means the sponsor finished, so the dialog closes
        // and today's sponsor counts as heard.
        if (sponsorDialog != null) {
            hideSponsor();
            setListenedToSponsorToday();
        }
    }

    @Override
    public void start() {
        // The dialog shows over the player, and playback starts in either case.
        if (shouldShowSponsor) {
            showSponsor();
        }

        startMediaPlayer();
    }

    private void hideSponsor() {
        // Callers must check that sponsorDialog is non-null first. Dismissing also fires the
        // dismiss listener set in showSponsor.
        sponsorDialog.dismiss();
        mediaController.show();
        mediaController.setEnabled(true);
        isPlayingSponsor = false;
        sponsorDialog = null;
        shouldShowSponsor = false;
    }

    private void showSponsor() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.home_cell_dedication, null);

        DedicationCellVH cell = new DedicationCellVH(view);
        // Reuses the home-screen dedication cell to render the dialog. getDedication is assumed
        // present, as shouldShowSponsor checked.
        cell.handleContent(this, getDedication().get());

        if (mediaController != null) {
            mediaController.hide();
            // Hidden and disabled so the sponsor cannot be skipped with the controller;
            // hideSponsor enables it again.
            mediaController.setEnabled(false);
        }

        sponsorDialog = new AlertDialog.Builder(this).create();
        sponsorDialog.setView(cell.itemView);
        sponsorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sponsorDialog.show();
        // Not cancelable, so back and outside taps do not close it; only the close paths below do.
        sponsorDialog.setCancelable(false);
        sponsorDialog.setOnDismissListener(dialog -> {
            sponsorDialog = null;
            shouldShowSponsor = false;
        });

        // Starts the timer that closes the dialog after 45 seconds.
        closeSponsorFallback();
    }

    private void closeSponsorFallback() {
        Handler handler = new Handler();
        // If the dialog is still up when the timer fires, it is closed and counted as heard; if it
        // already closed, nothing happens.
        handler.postDelayed(() -> {
            if (sponsorDialog != null) {
                hideSponsor();
                setListenedToSponsorToday();
            }
        }, 45000);
    }

    @Override
    public void pause() {
        pauseMediaPlayer();
    }

    @Override
    public int getDuration() {
        return audioService.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return audioService.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        audioService.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        // Has a side effect: the poller and the controller call this often, and a change from
        // playing to stopped saves the shiur progress once.
        boolean isPlaying = (audioService != null) && audioService.isPlaying();

        if (wasPlaying && !isPlaying) {
           saveShiurProgress();
        }

        wasPlaying = isPlaying;

        return isPlaying;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering is reported to the controller, and no audio session ID is exposed.
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    private void socialShare() {
        // The chooser is built around an email-type intent. Apps that accept plain text and whose
        // package names match a fixed list of substrings are added to the chooser as labelled
        // initial intents carrying the same text and subject.
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        // ACTION_SEND action to launch an email
        String theSubject = "Get the Page Study app";
        String theLink = "http://play.google.com/store/apps/details?id=YOUR_APP_ID";
        email.putExtra(Intent.EXTRA_TEXT,theLink);
        email.putExtra(Intent.EXTRA_SUBJECT, theSubject);
        email.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");


        Intent openInChooser = Intent.createChooser(email, "Share Page Study Via");

        String type = "text/plain";

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentsList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if(packageName.contains("android.email")) {
                email.setPackage(packageName);
            }
            else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("com.whatsapp")) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType(type);
                    intent.putExtra(Intent.EXTRA_TEXT, theLink);
                    intent.putExtra(Intent.EXTRA_SUBJECT, theSubject);
                    intentsList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

            }
        }
        // convert intentList to array
        LabeledIntent[] extraIntents = intentsList.toArray( new LabeledIntent[ intentsList.size() ]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open note panel, and only then leaves the activity.
        if (dafView.getNoteIsActive()) {
            dafView.setNoteActive(false);
            findViewById(R.id.note_panel).setVisibility(View.INVISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    public static NotificationItems getItems() {
        // Built on first call and cached in the static field for later callers.
        if (items == null)
            createNotificationIcons();

        return items;
    }

    public void switchDisplayModeClicked() {
        // The stored mode is toggled first, the menu is rebuilt for the new title, and then the
        // view is switched with animation.
        cycleLanguage();
        refreshAppBar();
        dafView.setGemaraMode(languageMode, true);
    }

    private void cycleLanguage() {
        // Only the two known modes are toggled; any other value is left as it is and saved again.
        if (languageMode == HEBREW_ENGLISH) {
            languageMode = HEBREW;
        }
        else if (languageMode == HEBREW) {
            languageMode = HEBREW_ENGLISH;
        }
        RCDApplication.preferences.edit().putInt(Constants.PREF_LANGUAGE_MODE, languageMode).apply();
    }

    public int getLanguageMode() {
        return languageMode;
    }

    public void refreshAppBar() {
        invalidateOptionsMenu();
    }

    public void displayDafUnavailable() {
        dafView.displayDafUnavailable();
    }

    public void noAvailableTranslation() {
        // The stored mode is toggled and the switch item is hidden for this instance, while the
        // view is forced to HEBREW.
        cycleLanguage();
        isTranslationAvailable = false;
        refreshAppBar();
        dafView.setGemaraMode(HEBREW, true);
    }

    // Near the end of a long shiur, mark it completed and offer the next one
    private void checkIfEndOfShiur(int duration) {
        // Example: a 600000 ms track at 580000 ms leaves 20000 ms, which is below 35000 and above
        // 500, so the shiur is marked completed and the next is offered. This runs on every tick
        // within the window, so loadNextShiur must guard against repeats.
        int timeLeft = audioService.getDuration() - duration;
        if (timeLeft < REACHING_END && !shouldLoadNextShiur() && timeLeft > DELAY_MILLIS) {
            setShiurCompleted();
            loadNextShiur();
        }
    }

    private boolean shouldLoadNextShiur() {
        // True while the sponsor plays, or when the track is shorter than 100000 ms;
        // checkIfEndOfShiur acts only when this is false.
        return isPlayingSponsor || (audioService.getDuration() < 100000);
    }

    private void loadNextShiur() {
        // Checked before the request to avoid repeated lookups on every tick. It is checked again
        // in the callback, because several requests can be in flight before the bar appears.
        if (snackProgressBarManager == null && !didDisplaySnackbar) {
            shiurimManager.getNextShiur(this, shiur.ID, shiurs -> {
                    if (snackProgressBarManager == null && !shiurs.isEmpty() && !didDisplaySnackbar) {
                        displayPostShiurUI(shiurs.get(0));
                    }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling runnable so it no longer reposts after the activity is gone.
        progHandler.removeCallbacks(updateProgress);
        super.onDestroy();
    }

    private void displayPostShiurUI(Shiur nextShiur) {

        try {
            // Shows the dedication panel above the player and then the next-shiur snackbar. Any
            // exception skips both silently, and the flag stays false when the panel fails.
            AutoPlayDedicateDialog dedicateDialog = new AutoPlayDedicateDialog(this, this::hidePostDedicateDialog);
            audioDedicationFrame.removeAllViews();
            audioDedicationFrame.addView(dedicateDialog);
            audioDedicationFrame.setVisibility(View.VISIBLE);
            didDisplaySnackbar = true;
            displayAutoPlaySnackbar(nextShiur);
        } catch (Exception e) {}
    }

    private void displayAutoPlaySnackbar(Shiur nextShiur) {
        // The bar attaches to the first child of the content frame.
        View container = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        snackProgressBarManager = new SnackProgressBarManager(container, this);
        ValueAnimator valueAnimator = new ValueAnimator();

        // In auto-play mode, a 35-second countdown with a Cancel action moves to the next shiur on
        // its own. Otherwise the bar is empty, with a Next Shiur action and a close icon.
        String message = isAutoPlayMode ? nextShiur.title + " will start playing soon." : "";
        SnackProgressBar snackProgressBar = new SnackProgressBar(200, message);

        snackProgressBar.setIsIndeterminate(false);
        if (isAutoPlayMode) {
            animateAutoPlaySnackbar(valueAnimator, nextShiur);
            // Cancelling stops the countdown before the bar goes, so it cannot navigate
            // afterwards, and clears the manager so setUpPlayer enables the controller again.
            snackProgressBar.setAction("Cancel", () -> {
                valueAnimator.cancel();
                snackProgressBarManager.dismiss();
                mediaController.setEnabled(true);
                snackProgressBarManager = null;
            });
        }
        else {
            snackProgressBar.setAction("Next Shiur", () -> {
                goToNextShiur(nextShiur);
            });
            snackProgressBar.setIconResource(R.drawable.ic_close);
        }
        snackProgressBarManager.useRoundedCornerBackground(true);
        snackProgressBar.setAllowUserInput(true);
        // The progress maximum matches the animator's end value, so the bar fills exactly when the
        // countdown reaches its end.
        snackProgressBar.setProgressMax(REACHING_END);

        ImageView nextArrow = new ImageView(this);
        nextArrow.setImageResource(R.drawable.ic_next_arrow);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        params.gravity = Gravity.CENTER;
        nextArrow.setLayoutParams(params);
        nextArrow.setOnClickListener(v -> goToNextShiur(nextShiur));

        snackProgressBarManager.setProgressBarColor(R.color.white);
        snackProgressBarManager.setActionTextColor(android.R.color.holo_orange_light);
        snackProgressBarManager.setOnDisplayListener(new SnackProgressBarManager.OnDisplayListener() {

            @Override
            public void onLayoutInflated(@NonNull SnackProgressBarLayout snackProgressBarLayout, @NonNull FrameLayout frameLayout, @NonNull SnackProgressBar snackProgressBar, int i) {
                // The extra arrow is added only once the bar's layout exists, and it gives a tap
                // target to the next shiur in both modes.
                snackProgressBarLayout.getMainLayout().addView(nextArrow);
                if (!isAutoPlayMode) {
                    snackProgressBarLayout.getIconImage().setColorFilter(Color.argb(255, 255, 255, 255));
                    LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) snackProgressBarLayout.getIconImage().getLayoutParams();
                    margins.setMargins(20, 0, 0, 0);
                    snackProgressBarLayout.getIconImage().setOnClickListener(v -> {
                        // The close icon dismisses the bar the same way Cancel does, without a
                        // countdown to stop.
                        snackProgressBarManager.dismiss();
                        mediaController.setEnabled(true);
                        snackProgressBarManager = null;
                        }
                    );
                }
            }

            @Override
            public void onShown(@NonNull SnackProgressBar snackProgressBar, int i) {
            }

            @Override
            public void onDismissed(@NonNull SnackProgressBar snackProgressBar, int i) {
                // Every dismissal enables the controller again and removes the dedication panel.
                mediaController.setEnabled(true);
                hidePostDedicateDialog();
            }
        });
        // The bar stays until one of the dismiss paths runs.
        snackProgressBarManager.show(snackProgressBar, SnackProgressBarManager.LENGTH_INDEFINITE);
        // The controller is hidden and disabled while the bar is up, so its controls do not
        // overlap.
        mediaController.hide();
        mediaController.setEnabled(false);
    }

    private void animateAutoPlaySnackbar(ValueAnimator valueAnimator, Shiur nextShiur) {
        // Counts from 0 to 35000 over 35000 ms, so each value equals the elapsed milliseconds.
        valueAnimator.setObjectValues(0, REACHING_END);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                continuePlayProgress((int)valueAnimator.getAnimatedValue());
            }

            private void continuePlayProgress(Integer valueAfter) {
                // Once the manager has been cleared by cancel, close or navigation, further
                // updates are ignored.
                if (snackProgressBarManager != null) {
                    snackProgressBarManager.setProgress(valueAfter);
                    // On the final value, 35000, the activity moves to the next shiur.
                    if (valueAfter == REACHING_END) {
                        goToNextShiur(nextShiur);
                    }
                }
            }
        });
        valueAnimator.setDuration(REACHING_END);
        valueAnimator.start();
    }

    private void hidePostDedicateDialog() {
        audioDedicationFrame.removeAllViews();
        audioDedicationFrame.setVisibility(View.GONE);
    }

    private void goToNextShiur(Shiur nextShiur) {
        // Navigation happens only while resumed; a countdown that ends while paused leaves the bar
        // in place.
        if (isResumed) {
            snackProgressBarManager.dismiss();
            // Same path as the go-to-next button: new extras with auto-play, the page index of the
            // next daf, then a recreate.
            getIntent().putExtra("shiur", nextShiur);
            getIntent().putExtra(Constants.EXTRA_AUTO_PLAY, true);
            this.dafView.goToIndex((nextShiur.daf - 2) * 2);
            recreate();
            mediaController.setEnabled(true);
            snackProgressBarManager = null;
        }
    }

    private void setShiurCompleted() {
        // The completed state is persisted through shiurimManager and mirrored in the local shiur,
        // the quick button and the menu title.
        shiurimManager.setShiurCompleted(this, shiur.ID, true, true);
        shiur.completed = true;
        markAsPlayed.setVisibility(View.GONE);
        invalidateOptionsMenu();
        setShiurMarkAsCompleted(true);
    }

    private void navigateToTutorialVideo() {
        Uri webpage = Uri.parse("https://player.vimeo.com/video/558152487");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(browserIntent);
    }

    private void setShiurNotCompleted() {
        // Reverses setShiurCompleted, passing false for both flags and showing the quick button
        // again.
        shiurimManager.setShiurCompleted(this, shiur.ID, false, false);
        shiur.completed = false;
        markAsPlayed.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
        setShiurMarkAsCompleted(false);
    }
}
