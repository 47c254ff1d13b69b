/*
 * Tests DafActivity under Robolectric and holds static helpers that AudioPlayerTest imports too.
 * Each test opens the activity with an intent carrying a Shiur and an autoPlay flag, waits for its
 * page, then drives it through the toolbar menu, views and the media controller's seek bar. The
 * checks cover the DafView page index, the viewer's highlighted ranges read by reflection, the
 * AudioService, preferences and the screens started. shiur loads a Shiur by ID, open builds and
 * waits, tap and click follow every action with Host.play, and seekBarTo reaches the seek bar with
 * synthetic touches.
 */
package com.belnotia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.activities.LearningProgressActivity;
import com.belnotia.mobile.adapters.home.HomeAdapter;
import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.views.DafView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tingyik90.snackprogressbar.SnackProgressBarLayout;
import com.veltadex.document.engine.TextRange;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading a daf with its shiur: DafActivity opened as the shiur lists open it, its menu, and the
 * slideshow that follows the audio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DafActivityTest {

    /**
     * Robolectric's application, passed to managers and used for the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced per test, and again in tests that destroy the service and start another.
     */
    private AudioService audio;

    @BeforeClass
    public static void startServer() throws IOException {
        // Once per class; fetch and the expected URLs read from Host.server.root().
        Host.startServer();
    }

    @Before
    public void startDevice() {
        // A new service per test so playback state does not leak between tests.
        audio = Host.startDevice();
    }

    @Test
    public void slideshowHighlightsTheSlideUnderTheAudioAndTurnsThePage() throws IOException {
        DafActivity daf = open(shiur(102), true).get();
        DafView page = daf.findViewById(R.id.daf_view);
        // Page index 2 is where daf 3 opens, its amud a, as the message says.
        assertEquals("daf 3 opens at amud 3a", 2, page.getCurrentIndex());
        assertTrue(Host.playUntil(audio::isPlaying));

        // The slides spread over the recording; the seek bar takes the audio into each in turn.
        JsonArray slides = fetch("/sample-sync-bucket/berachos003_output").getAsJsonArray();
        // The last slide's endTimestamp matches the recording's duration within 100 ms, so the
        // slides cover it.
        assertEquals(audio.getDuration(), slides.get(slides.size() - 1).getAsJsonObject().get("endTimestamp").getAsInt(), 100);
        List<Integer> slideStarts = new ArrayList<>();
        List<Integer> shown = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        for (JsonElement slide : slides) {
            slideStarts.add(slide.getAsJsonObject().getAsJsonObject("range").get("startIndex").getAsInt());
            // Seeking 1000 ms past a slide's start lands inside that slide; the 600 ms played lets
            // the highlight catch up.
            seekBarTo(daf, slide.getAsJsonObject().get("startTimestamp").getAsInt() + 1000);
            Host.play(600);
            List<TextRange> lit = highlighted(daf);
            // -1 stands for no highlight, keeping both lists the same length so a miss shows as a
            // mismatch.
            shown.add(lit.isEmpty() ? -1 : lit.get(0).getStart().getIndex());
            pages.add(page.getCurrentIndex());
        }
        // Each slide's first highlighted range must start at that slide's startIndex.
        assertEquals(slideStarts, shown);
        assertEquals(Integer.valueOf(2), pages.get(0));
        // The first slide shows page 2 and the last page 3, so the page turned while the audio
        // ran.
        assertEquals(Integer.valueOf(3), pages.get(pages.size() - 1));
    }

    @Test
    public void nextShiurOpensTheNextDafAndPlaysIt() {
        ActivityController<DafActivity> daf = open(shiur(104), false);
        // Opened without autoPlay, yet the next button must both switch shiur and start playing.
        tap(daf.get().findViewById(R.id.daf_go_to_next));
        assertTrue(Host.playUntil(audio::isPlaying));
        assertEquals(shiur(105).mp3Url, audio.getPodcast().getFileURL());
        DafView page = daf.get().findViewById(R.id.daf_view);
        // The next daf opens at its own amud a, index 2.
        assertTrue("Shabbos 3 opens at amud 3a", Host.playUntil(() -> page.getCurrentIndex() == 2));
    }

    @Test
    public void bookmarkIsFoundWhereMyLearningReadsItAndOpensAtItsPlace() {
        ActivityController<DafActivity> daf = open(shiur(103), true);
        assertTrue(Host.playUntil(() -> audio.getCurrentPosition() > 2000));
        click(daf.get(), R.id.action_bookmark);
        // Taken right after the bookmark, so the stored progress must lie within 100 ms of it.
        int at = audio.getCurrentPosition();
        assertEquals("Bookmark successfully added", ShadowToast.getTextOfLatestToast());

        List<Shiur> bookmarks = new ArrayList<>();
        // The manager fills the list through a callback, hence the wait until it is non-empty.
        new ShiurimManager().getAllBookmarkedShiurim(app, bookmarks::addAll);
        assertTrue(Host.playUntil(() -> !bookmarks.isEmpty()));
        // The list holds Bookmark instances, which carry the saved progress.
        Bookmark bookmark = (Bookmark) bookmarks.get(0);
        assertEquals(103, bookmark.ID);
        assertEquals("Berachos 4", bookmark.title);
        assertEquals(at, bookmark.progress, 100);

        // The app closed and opened again: My Learning opens the bookmark.
        HomeAdapter.navigateToShiur(daf.get(), bookmark, true);
        assertTrue(Host.playUntil(() -> shadowOf(daf.get()).peekNextStartedActivity() != null));
        Intent opened = shadowOf(daf.get()).getNextStartedActivity();
        // Activity and service both end, so only the stored bookmark can bring the position back.
        daf.pause().stop().destroy();
        audio.onDestroy();
        audio = Host.startDevice();
        Robolectric.buildActivity(DafActivity.class, opened).setup();
        assertTrue(Host.playUntil(audio::isPlaying));
        // The new service resumes within 300 ms of the bookmark's progress.
        assertEquals(bookmark.progress, audio.getCurrentPosition(), 300);
    }

    @Test
    public void searchHitInTheTranslationOpensTheDafInEnglish() throws IOException {
        MesechtaSearchResult berachos = null;
        // Keeps the last result whose file is the English berachos one, the translation hit.
        for (MesechtaSearchResult found : RCDService.getService().search("lamp lit").execute().body()) {
            if (found.getFilename().equals("berachos-eng")) {
                berachos = found;
            }
        }
        SearchResult hit = berachos.getResults().get(0);
        // The hit carries HEBREW_ENGLISH and travels to the activity as the highlight_end extra.
        hit.setLanguageMode(DafActivity.HEBREW_ENGLISH);
        Shiur shiur = RCDService.getService().getShiur("berachos", hit.getDaf()).execute().body();

        Intent intent = new Intent(app, DafActivity.class);
        intent.putExtra("highlight_end", hit);
        intent.putExtra("shiur", shiur);
        DafActivity daf = Robolectric.buildActivity(DafActivity.class, intent).setup().get();
        View translation = daf.findViewById(R.id.translation_view);
        assertTrue(Host.playUntil(() -> translation.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, daf.findViewById(R.id.hebrew_view).getVisibility());
        // Opening in English from search leaves the stored language mode at HEBREW.
        assertEquals(DafActivity.HEBREW, RCDApplication.preferences.getInt("rcd.language.mode", DafActivity.HEBREW));
    }

    @Test
    public void markingPlayedCountsTheShiurInLearningProgress() {
        List<Shiur> berachos = new ArrayList<>();
        new ShiurimManager().getMesechta(app, "berachos", berachos::addAll);
        // Berachos has three shiurim, so marking one played gives 1 of 3, which the grid shows as
        // 33.
        assertTrue(Host.playUntil(() -> berachos.size() == 3));
        DafActivity daf = open(berachos.get(0), false).get();

        click(daf, R.id.action_mark_played);
        assertEquals(View.GONE, daf.findViewById(R.id.markAsPlayed).getVisibility());
        assertEquals("Mark as not played", menu(daf).findItem(R.id.action_mark_played).getTitle().toString());
        LearningProgressActivity progress = Robolectric.buildActivity(LearningProgressActivity.class).setup().get();
        GridView grid = progress.findViewById(R.id.mesechta_grid);
        assertTrue(Host.playUntil(() -> grid.getAdapter() != null));
        // Builds the first cell straight from the adapter instead of waiting for the grid to lay
        // out.
        View berachosCell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Berachos", ((TextView) berachosCell.findViewById(R.id.mesechta_grid_name)).getText().toString());
        assertEquals(33, ((ProgressBar) berachosCell.findViewById(R.id.mesechta_grid_progress)).getProgress());
    }

    @Test
    public void lockHidesTheMenuItemAndTheFloatingButtonUnlocks() {
        DafActivity daf = open(shiur(101), false).get();
        View unlock = daf.findViewById(R.id.fab_unlock);
        click(daf, R.id.action_lock);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        // While locked the lock item is hidden; the floating button is the only way back.
        assertFalse(menu(daf).findItem(R.id.action_lock).isVisible());
        tap(unlock);
        assertEquals(View.GONE, unlock.getVisibility());
        assertTrue(menu(daf).findItem(R.id.action_lock).isVisible());
    }

    @Test
    public void displayModeSwitchesToTheTranslationAndIsKept() {
        DafActivity daf = open(shiur(101), false).get();
        click(daf, R.id.action_switch_display_mode);
        View translation = daf.findViewById(R.id.translation_view);
        assertTrue(Host.playUntil(() -> translation.getVisibility() == View.VISIBLE));
        // The switch is stored under rcd.language.mode; the -1 default makes a missing key fail.
        assertEquals(DafActivity.HEBREW_ENGLISH, RCDApplication.preferences.getInt("rcd.language.mode", -1));
        click(daf, R.id.action_switch_display_mode);
        assertEquals(View.VISIBLE, daf.findViewById(R.id.hebrew_view).getVisibility());
    }

    @Test
    public void menuItemsThatLeaveTheDafOpenTheirScreens() {
        DafActivity daf = open(shiur(101), false).get();
        click(daf, R.id.action_share);
        // getNextStartedActivity takes each intent in turn, so each check reads the one its click
        // started.
        Intent share = shadowOf(daf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        click(daf, R.id.action_dedicate);
        Intent dedicate = shadowOf(daf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dedicate.getAction());
        click(daf, R.id.tech_support);
        Intent support = shadowOf(daf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, support.getAction());
        click(daf, R.id.action_search);
        Intent search = shadowOf(daf).getNextStartedActivity();
        assertEquals("berachos", search.getStringExtra("MESECHTA"));
        click(daf, R.id.action_fullscreen);
        // Fullscreen is checked as a bit of the decor view's system UI flags.
        assertTrue((daf.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void slideshowOffClearsTheHighlightAndLeavesThePage() {
        DafActivity daf = open(shiur(105), true).get();
        DafView page = daf.findViewById(R.id.daf_view);
        // Waits until the slideshow has lit a range, so turning it off has something to clear.
        assertTrue(Host.playUntil(() -> !highlighted(daf).isEmpty()));
        click(daf, R.id.action_slideshow);
        assertEquals("Highlighting turned off", ShadowToast.getTextOfLatestToast());
        assertFalse(menu(daf).findItem(R.id.action_slideshow).isChecked());
        assertFalse(RCDApplication.preferences.getBoolean("pref_play_slideshow", true));
        Host.play(6000);
        assertTrue(highlighted(daf).isEmpty());
        // After 6000 ms of playback the highlight stays cleared and the page does not turn from 2.
        assertEquals(2, page.getCurrentIndex());
    }

    @Test
    public void nearTheEndWithAutoplayTheBarCountsDownThenTheNextShiurPlays() {
        // Home, shown first, sets the Remote Config defaults the dedication card reads.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<DafActivity> controller = open(shiur(107), true);
        DafActivity daf = controller.get();
        click(daf, R.id.action_autoplay);
        assertTrue(menu(daf).findItem(R.id.action_autoplay).isChecked());
        assertTrue(Host.playUntil(audio::isPlaying));
        // 36000 ms before the end, close enough for the end-of-shiur countdown to start.
        seekBarTo(daf, daf.getDuration() - 36000);

        // Frames as the clock moves, to watch the countdown: Robolectric otherwise draws a whole
        // animation at once.
        ShadowChoreographer.setPaused(true);
        View dedicate = daf.findViewById(R.id.audio_dedication_dialog_frame);
        assertTrue(Host.playUntil(() -> dedicate.getVisibility() == View.VISIBLE));
        assertTrue(Host.screenTexts(daf.getWindow().getDecorView()).containsAll(List.of(
                "Dedicate a day of learning", "Dedicate now", "Eruvin 3 will start playing soon.", "Cancel")));
        // The shiur counts as completed once the dedication frame shows.
        assertTrue(new ShiurimManager().isShiurCompleted(app, 107));
        // The first SnackProgressBarLayout in the window, then the first ProgressBar inside it,
        // both found depth-first.
        ProgressBar countdown = find(find(daf.getWindow().getDecorView(), SnackProgressBarLayout.class), ProgressBar.class);
        Host.play(10000);
        // 10000 ms in, the countdown is partway: above 0 and below REACHING_END.
        assertTrue(countdown.getProgress() > 0 && countdown.getProgress() < DafActivity.REACHING_END);
        assertEquals(View.VISIBLE, dedicate.getVisibility());

        // Robolectric's recreate() needs its frames at once.
        ShadowChoreographer.setPaused(false);
        // The controller's activity changes once the next shiur recreates it.
        assertTrue(Host.playUntil(() -> controller.get() != daf));
        assertTrue(Host.playUntil(audio::isPlaying));
        assertEquals(shiur(108).mp3Url, audio.getPodcast().getFileURL());
        // The recreated daf plays shiur 108 and opens at page index 2.
        assertEquals(2, ((DafView) controller.get().findViewById(R.id.daf_view)).getCurrentIndex());
    }

    static Shiur shiur(int id) {
        List<Shiur> found = new ArrayList<>();
        // The manager answers through a callback; the wait makes the returned Shiur ready.
        new ShiurimManager().getShiur(RuntimeEnvironment.getApplication(), id, found::addAll);
        assertTrue(Host.playUntil(() -> !found.isEmpty()));
        return found.get(0);
    }

    /** Opens the daf as the shiur lists do, and waits for its Hebrew page. */
    static ActivityController<DafActivity> open(Shiur shiur, boolean play) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DafActivity.class);
        intent.putExtra("shiur", shiur);
        intent.putExtra("autoPlay", play);
        // The extras match what the shiur lists send: the Shiur and whether to play at once.
        ActivityController<DafActivity> daf = Robolectric.buildActivity(DafActivity.class, intent).setup();
        DafView page = daf.get().findViewById(R.id.daf_view);
        // A page index of -1 or below means the page has not been set yet.
        assertTrue(Host.playUntil(() -> page.getCurrentIndex() >= 0));
        return daf;
    }

    /** The shiur's recording downloaded to the device. */
    static void download(Shiur shiur) throws IOException {
        // Named by shiur ID in the external files directory, the file the player is expected to
        // pick up.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), shiur.ID + ".mp3");
        try (InputStream in = new URL(shiur.mp3Url).openStream()) {
            // REPLACE_EXISTING lets a test download over a file left by an earlier test.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void tap(View view) {
        // performClick returns true only if a click listener ran, so a tap on a dead view fails
        // the test.
        assertTrue(view.performClick());
        Host.play(100);
    }

    /** A finger's tap at (x, y) in the view. */
    static void touch(View view, float x, float y) {
        // Down and up share one time and point, so the view sees a tap with no movement; idling
        // the main looper runs what the tap posted.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the audio to the given place as a user does: a tap at the foot of the daf's window
     * shows the player's controls, then a tap on their seek bar where that place lies (given to
     * the bar: Robolectric lays the controls' window out at their 1 dp anchor's height, outside
     * which the window passes on no touch).
     */
    static void seekBarTo(DafActivity daf, int millis) {
        View window = daf.getWindow().getDecorView();
        // A tap 20 px above the window's foot brings up the player's controls.
        touch(window, window.getWidth() / 2f, window.getHeight() - 20);
        // The seek bar is private to the media controller, reached by reflection on both fields.
        SeekBar bar = ReflectionHelpers.getField(ReflectionHelpers.getField(daf, "mediaController"), "mProgress");
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // x is left padding plus the track width times the fraction played: a 300 px track and
        // 60000 ms of 240000 puts the tap 75 px into the track.
        touch(bar, bar.getPaddingLeft() + width * millis / daf.getDuration(), bar.getHeight() / 2f);
        Host.play(50);
    }

    static Menu menu(Activity daf) {
        // The menu belongs to the toolbar with id action_bar, not to the activity's options menu.
        return ((Toolbar) daf.findViewById(R.id.action_bar)).getMenu();
    }

    static void click(Activity daf, int item) {
        assertNotNull(menu(daf).findItem(item));
        // The item must exist first, so a missing id fails here instead of being ignored silently.
        menu(daf).performIdentifierAction(item, 0);
        Host.play(100);
    }

    /**
     * Depth-first: returns the view itself if it matches, else the first match among its children,
     * else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test ends the loop at once for leaf views, so they are never cast to
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<TextRange> highlighted(DafActivity daf) {
        // The viewer's private highlightedRanges field, read by reflection.
        return ReflectionHelpers.getField(daf.findViewById(R.id.document_viewer), "highlightedRanges");
    }

    private static JsonElement fetch(String path) throws IOException {
        try (InputStream in = new URL(Host.server.root() + path).openStream()) {
            // Reads the whole body as UTF-8 before parsing it as JSON.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
