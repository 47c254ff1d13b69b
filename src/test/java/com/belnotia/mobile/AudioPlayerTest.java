/*
 * Tests audio playback through the app's own screens under Robolectric. The server starts once per
 * class and each test gets a fresh AudioService from Host.startDevice. Each test opens
 * MesechtaActivity or DafActivity with intents, moves them through lifecycle calls and taps, then
 * checks the service, its notification, stored progress and preferences. The opening, tapping and
 * downloading helpers are shared statics of DafActivityTest. Every step that needs time passes the
 * clock with Host.play, or asserts that Host.playUntil saw its condition hold.
 */
package com.belnotia.mobile;

import static com.belnotia.mobile.DafActivityTest.download;
import static com.belnotia.mobile.DafActivityTest.open;
import static com.belnotia.mobile.DafActivityTest.shiur;
import static com.belnotia.mobile.DafActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.MediaPlayerActivity;
import com.belnotia.mobile.activities.MesechtaActivity;
import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.Dedication;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.views.StickyPlayerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Listening: AudioService playing a shiur for DafActivity, its notification, and the mini-player
 * (StickyPlayerView) on the list screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioPlayerTest {

    /**
     * Robolectric's application, used for system services, the external files directory and the
     * data managers' context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every test by startDevice, and again in tests that destroy the service, so
     * assertions always read the instance now playing.
     */
    private AudioService audio;

    @BeforeClass
    public static void startServer() throws IOException {
        // Once per class; the expected URLs in the tests are built from Host.server.root().
        Host.startServer();
    }

    @Before
    public void startDevice() {
        // A new service per test, so no playback state carries over between tests.
        audio = Host.startDevice();
    }

    @Test
    public void playFromTheListPlaysTheShiurWithItsNotification() {
        // openList returns only after the list has more than one row, so rowOf can find "Berachos
        // 2" among the attached children.
        ActivityController<MesechtaActivity> list = openList("berachos");
        RecyclerView rows = list.get().findViewById(R.id.mesechet_list);
        View row = rowOf(rows, "Berachos 2");
        // Robolectric records started activities without launching them, so the test takes the
        // Intent and builds DafActivity from it itself.
        tap(row.findViewById(R.id.my_l_cell_play));
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        list.pause().stop();
        DafActivity daf = Robolectric.buildActivity(DafActivity.class, opened).setup().get();

        assertTrue(Host.playUntil(audio::isPlaying));
        // The remote URL, built from the server root, shows the service was handed the streamed
        // recording rather than a local file.
        assertEquals(Host.server.root() + "/audio/berachos002.mp3", audio.getPodcast().getFileURL());
        Notification shown = shadowOf(audio).getLastForegroundNotification();
        assertEquals("Berachos 2", shadowOf(shown).getContentText());
        List<String> actions = new ArrayList<>();
        // Titles are collected in order, so the assertion checks the order of the buttons as well
        // as their set.
        for (Notification.Action action : shown.actions) {
            actions.add(action.title.toString());
        }
        assertEquals(List.of("Rewind", "Pause", "Forward", "Exit"), actions);
        // getSavedIntent unwraps the content PendingIntent; tapping the notification must reopen
        // DafActivity with the same shiur, ID 101.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DafActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(101, ((Shiur) tapped.getParcelableExtra("shiur")).ID);
    }

    @Test
    public void miniPlayerOnTheListPausesSavesTheProgressAndOpensTheDaf() {
        ActivityController<MesechtaActivity> list = openList("berachos");
        list.pause().stop();
        ActivityController<DafActivity> daf = open(shiur(102), true);
        // Playing past 2000 ms leaves a position worth saving when the player pauses later.
        assertTrue(Host.playUntil(() -> audio.getCurrentPosition() > 2000));
        back(daf, list);

        StickyPlayerView player = list.get().findViewById(R.id.media_player);
        assertTrue(Host.playUntil(() -> player.getVisibility() == View.VISIBLE));
        // leaving the list ends its player updates; they start again when it comes back
        list.pause().stop();
        // The static listener is read by reflection: null after stop shows the list stopped taking
        // player updates.
        assertNull(ReflectionHelpers.getStaticField(MediaPlayerActivity.class, "updatedListener"));
        list.restart().start().resume();
        Host.play(100);
        // After the list resumes, the same static holds the list itself again.
        assertEquals(list.get(), ReflectionHelpers.getStaticField(MediaPlayerActivity.class, "updatedListener"));
        assertEquals("BERACHOS 3", text(player, R.id.podcast_sticky_title));
        Host.play(500);
        assertEquals("2 minutes left", text(player, R.id.podcast_sticky_remaining));
        tap(player.findViewById(R.id.podcast_sticky_play_pause));
        assertFalse(audio.isPlaying());
        int at = audio.getCurrentPosition();
        // Pausing from the mini player stores the exact service position as the shiur's progress.
        assertEquals(at, new ShiurimManager().getShiurProgress(app, 102));
        Host.play(1000);
        // An unchanged position after 1000 ms of clock proves playback stopped rather than only
        // the button changing.
        assertEquals(at, audio.getCurrentPosition());
        // Seconds of 2 min 54 s heard: the row tells the time left, and the shiur is among those
        // in progress, which My Learning lists.
        RecyclerView rows = list.get().findViewById(R.id.mesechet_list);
        assertEquals("2 min left", text(rowOf(rows, "Berachos 3"), R.id.my_l_cell_play));
        // get(0) relies on 102 being the first shiur in progress, since this test gave progress to
        // no other.
        assertEquals(102, new ProgressDatasource().getShiursInProgress(app).get(0).ID);

        // Tapping the player's body starts DafActivity for the shiur it shows.
        tap(player);
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(102, ((Shiur) opened.getParcelableExtra("shiur")).ID);
        tap(player.findViewById(R.id.player_close));
        assertEquals(View.GONE, player.getVisibility());
        // Closing stores -1 as the recent shiur; the default of 0 makes the read tell a stored -1
        // from a missing key.
        assertEquals(-1, RCDApplication.preferences.getInt("rcd.recent.shiur", 0));
    }

    @Test
    public void downloadedShiurPlaysFromItsFileAndTheNotificationPausesAndSeeks() throws Exception {
        Shiur shiur = shiur(103);
        // The copy is named after the shiur ID in the external files directory, which is the path
        // the service must then play from.
        download(shiur);
        open(shiur, true);
        assertTrue(Host.playUntil(() -> audio.getCurrentPosition() > 1000));
        assertEquals(new File(app.getExternalFilesDir(null), "103.mp3").getAbsolutePath(), audio.getPodcast().getFileURL());

        int at = audio.getCurrentPosition();
        // notificationAction re-reads the notification each time, because after Pause the shown
        // actions offer Play instead.
        notificationAction("Forward").send();
        Host.play(50);
        // Forward moves 15000 ms; the 200 ms tolerance covers the 50 ms played afterwards plus
        // timing slack.
        assertEquals(at + 15000, audio.getCurrentPosition(), 200);
        notificationAction("Pause").send();
        Host.play(50);
        assertFalse(audio.isPlaying());
        at = audio.getCurrentPosition();
        notificationAction("Rewind").send();
        Host.play(50);
        // Paused, so nothing plays during the 50 ms and a tighter 100 ms tolerance suffices.
        assertEquals(at - 15000, audio.getCurrentPosition(), 100);
        notificationAction("Play").send();
        assertTrue(Host.playUntil(audio::isPlaying));
        notificationAction("Exit").send();
        Host.play(50);
        assertFalse(audio.isPlaying());
        // Exit must leave no notification at all, not just stop the audio.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void speedButtonSpeedsThePlayerAndTheSpeedIsKept() {
        DafActivity daf = open(shiur(104), true).get();
        assertTrue(Host.playUntil(() -> audio.getCurrentPosition() > 1000));
        TextView speed = daf.findViewById(R.id.speedButton);
        tap(speed);
        // One tap steps from normal speed to 1.25x.
        assertEquals("1.25x", speed.getText().toString());
        int at = audio.getCurrentPosition();
        Host.play(4000);
        // 4000 ms of clock at 1.25x gives 4000 × 1.25 = 5000 ms of audio, within 300 ms.
        assertEquals(at + 5000, audio.getCurrentPosition(), 300);
        tap(speed);
        tap(speed);
        tap(speed);
        // Three more taps reach 2x, which is also written to preferences under last_speed.
        assertEquals("2x", speed.getText().toString());
        assertEquals(2f, RCDApplication.preferences.getFloat("last_speed", 1), 0);

        DafActivity next = open(shiur(105), true).get();
        assertTrue(Host.playUntil(audio::isPlaying));
        // A newly opened shiur starts at the stored speed, on both the service and the button.
        assertEquals(2f, audio.getSpeed(), 0);
        assertEquals("2x", ((TextView) next.findViewById(R.id.speedButton)).getText().toString());
    }

    @Test
    public void positionIsKeptWhenTheAppComesBack() {
        Shiur shiur = shiur(106);
        ActivityController<DafActivity> daf = open(shiur, true);
        assertTrue(Host.playUntil(() -> audio.getCurrentPosition() > 3000));
        // Destroying the daf saves its progress, read back below from ShiurimManager.
        daf.pause().stop().destroy();
        int at = new ShiurimManager().getShiurProgress(app, 106);
        assertTrue(at > 3000);

        // Ending the service and starting another stands for the app coming back; playback must
        // resume within 300 ms of the saved place.
        audio.onDestroy();
        audio = Host.startDevice();
        open(shiur, true);
        assertTrue(Host.playUntil(audio::isPlaying));
        assertEquals(at, audio.getCurrentPosition(), 300);
    }

    @Test
    public void miniPlayerNextPlaysTheNextShiur() {
        ActivityController<MesechtaActivity> list = openList("eruvin");
        list.pause().stop();
        back(open(shiur(107), true), list);
        StickyPlayerView player = list.get().findViewById(R.id.media_player);
        assertTrue(Host.playUntil(() -> player.getVisibility() == View.VISIBLE));
        tap(player.findViewById(R.id.podcast_sticky_next));
        // The wait covers both the file switch to Eruvin 3 and playback actually starting.
        assertTrue(Host.playUntil(() -> audio.getPodcast().getFileURL().endsWith("/eruvin003.mp3") && audio.isPlaying()));
        assertTrue(Host.playUntil(() -> text(player, R.id.podcast_sticky_title).equals("ERUVIN 3")));
    }

    @Test
    public void nearTheEndWithAutoplayTheMiniPlayerCountsDownThenPlaysTheNextShiur() {
        ActivityController<MesechtaActivity> list = openList("shabbos");
        list.pause().stop();
        ActivityController<DafActivity> daf = open(shiur(104), true);
        assertTrue(Host.playUntil(audio::isPlaying));
        DafActivityTest.click(daf.get(), R.id.action_autoplay);
        // With autoplay on, the seek lands 45000 ms before the end so the countdown starts soon
        // after.
        DafActivityTest.seekBarTo(daf.get(), audio.getDuration() - 45000);
        back(daf, list);

        StickyPlayerView player = list.get().findViewById(R.id.media_player);
        View countdown = player.findViewById(R.id.podcast_sticky_progress_circular_frame);
        assertTrue(Host.playUntil(() -> countdown.getVisibility() == View.VISIBLE));
        // By the time the countdown shows, the shiur already counts as completed.
        assertTrue(new ShiurimManager().isShiurCompleted(app, 104));
        Host.play(30000);
        // After 30000 ms the finished recording is still loaded: the next one starts only once the
        // countdown ends.
        assertTrue(audio.getPodcast().getFileURL().endsWith("/shabbos002.mp3"));
        assertTrue(Host.playUntil(() -> audio.getPodcast().getFileURL().endsWith("/shabbos003.mp3") && audio.isPlaying()));
        assertTrue(Host.playUntil(() -> text(player, R.id.podcast_sticky_title).equals("SHABBOS 3")));
    }

    @Test
    public void theDaysSponsorClipPlaysBeforeTheShiur() throws Exception {
        // What Home does with the day's dedication, on a day that has a sponsor's clip.
        Dedication sponsored = RCDService.getService().getTodaysDedication("2026-01-15").execute().body();
        ActivityController<MesechtaActivity> list = openList("eruvin");
        // Sets the dedication directly on the list, as Home would pass it on.
        list.get().setDedication(Optional.of(sponsored));
        list.pause().stop();

        DafActivity daf = open(shiur(108), true).get();
        assertTrue(Host.playUntil(audio::isPlaying));
        assertEquals(Host.server.root() + "/audio/sponsor.mp3", audio.getPodcast().getSponsorFileUrl());
        // A duration near 3456 ms is the clip's, not the shiur's: the sponsor clip is loaded
        // first.
        assertEquals(3456, audio.getDuration(), 100);
        // The sponsor card is the latest AlertDialog, shown while the clip plays.
        Dialog card = ShadowAlertDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertTrue(Host.screenTexts(card.getWindow().getDecorView()).contains("The Stein family"));

        // A duration over 8000 ms means the shiur replaced the clip; then the card is gone and
        // today's date in MM/dd/yyyy is stored.
        assertTrue(Host.playUntil(() -> audio.getDuration() > 8000 && audio.isPlaying()));
        assertFalse(card.isShowing());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()),
                RCDApplication.preferences.getString("rcd.sponsor.date", ""));
    }

    @Test
    public void afterAnotherShiurTheSponsorClipStillCountsAsHeardOnlyOnceItEnds() throws Exception {
        ActivityController<MesechtaActivity> list = openList("eruvin");
        list.pause().stop();
        // Another shiur plays first, so the clip comes after earlier playback in the same service.
        ActivityController<DafActivity> first = open(shiur(107), true);
        assertTrue(Host.playUntil(() -> audio.getCurrentPosition() > 1000));
        back(first, list);

        list.get().setDedication(Optional.of(RCDService.getService().getTodaysDedication("2026-01-15").execute().body()));
        list.pause().stop();
        open(shiur(108), true);
        assertTrue(Host.playUntil(() -> audio.isPlaying() && audio.getDuration() > 0));
        assertEquals(3456, audio.getDuration(), 100);
        // While the clip is still playing the stored date is empty; it is written only when the
        // clip ends.
        assertEquals("", RCDApplication.preferences.getString("rcd.sponsor.date", ""));
        assertTrue(Host.playUntil(() -> audio.getDuration() > 8000 && audio.isPlaying()));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()),
                RCDApplication.preferences.getString("rcd.sponsor.date", ""));
    }

    @Test
    public void aSponsorClipTheServerLacksIsSkippedAndTheShiurPlaysAndIsSaved() {
        // Gson reads this single-quoted JSON leniently; the audio path points at a file the server
        // does not serve.
        Dedication missing = new Gson().fromJson("{'audio': '" + Host.server.root() + "/audio/none.mp3',"
                + " 'dedications': [{'sponsor': 'The Stein family'}]}", Dedication.class);
        ActivityController<MesechtaActivity> list = openList("eruvin");
        list.get().setDedication(Optional.of(missing));
        list.pause().stop();
        // Saved progress of 20000 ms lets the test check the shiur resumes there once the clip is
        // skipped.
        new ShiurimManager().setShiurProgress(app, 109, 20000);

        ActivityController<DafActivity> daf = open(shiur(109), true);
        assertTrue(Host.playUntil(audio::isPlaying));
        // 239000 ms is the shiur's length, showing the missing clip was passed over.
        assertEquals(239000, audio.getDuration(), 100);
        assertEquals(20000, audio.getCurrentPosition(), 300);
        Host.play(3000);
        daf.pause();
        // Pausing the daf saves exactly the current position.
        assertEquals(audio.getCurrentPosition(), new ShiurimManager().getShiurProgress(app, 109));
    }

    private ActivityController<MesechtaActivity> openList(String key) {
        Intent intent = new Intent(app, MesechtaActivity.class);
        intent.putExtra("MESECHTA_KEY", key);
        ActivityController<MesechtaActivity> list = Robolectric.buildActivity(MesechtaActivity.class, intent).setup();
        RecyclerView rows = list.get().findViewById(R.id.mesechet_list);
        // Waits for an adapter and more than one attached row before any test looks for rows.
        assertTrue(Host.playUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 1));
        return list;
    }

    /** The action of the player's notification, as shown now. */
    private PendingIntent notificationAction(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the first posted notification, the player's being the only one these tests expect.
        for (Notification.Action action : shadowOf(manager).getAllNotifications().get(0).actions) {
            if (action.title.toString().equals(title)) {
                return action.actionIntent;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** Leaves the daf with Back, to the list beneath it. */
    private static void back(ActivityController<DafActivity> daf, ActivityController<?> list) {
        // The order Back gives on Android: daf paused, list brought back, then daf stopped and
        // destroyed.
        daf.pause();
        list.restart().start().resume();
        daf.stop().destroy();
        // Lets work posted by the lifecycle calls run before the test continues.
        Host.play(100);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View rowOf(RecyclerView rows, String title) {
        // Only attached children are searched, so the wanted row must be laid out on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.my_l_shiur_title);
            // Rows without a title view are skipped instead of failing.
            if (text != null && text.getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
