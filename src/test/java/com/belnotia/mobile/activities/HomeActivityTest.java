/*
 * Drives the home screen under Robolectric against the replacement server, which the class starts
 * once. Before each test the process and device are reset; openHome then opens the signup screen
 * from the launcher intent, skips it, builds HomeActivity from the intent signup started, and
 * waits until the list and drawer are filled. The helpers read the home RecyclerView cell by cell,
 * scrolling each position into view, so tests can reach texts and views in cells that are off
 * screen. Tests click cells, drawer entries and menu items, then check the started intents, stored
 * preferences, database rows and the texts shown after a pull to refresh.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.adapters.home.HomeAdapter;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.HomeModel;
import com.belnotia.mobile.data.home.MyLearning;
import com.belnotia.mobile.data.home.TodaysDaf;
import com.belnotia.mobile.db.DBOpenHelper;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The home screen as a new user meets it: sign-up skipped in the trial, then Home filled from the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {

    /**
     * Runs once for the whole class, before any per-test device setup, so every test's Home loads
     * from the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void device() {
        // Runs before every test; HomeOfflineTest and the other activity tests repeat these three
        // calls in this same order.
        Host.newProcess();
        Host.device();
        Host.startAudioService();
    }

    /** Skips sign-up as a new user does and waits until Home shows today's daf and the drawer. */
    static HomeActivity openHome() {
        HomeActivity activity = skipSignUp();
        RecyclerView drawer = activity.findViewById(R.id.masechta_drawer);
        // Both texts come from what Home loads, so the wait ends only once the loaded data has
        // been drawn into the list, not an empty model. A false return fails the test here rather
        // than in a later lookup that would find nothing.
        assertTrue(Host.waitFor(() -> drawer.getAdapter() != null && texts(activity).contains("Shabbos 3")
                && texts(activity).contains("New: search the text")));
        return activity;
    }

    /** Starts the app through its launcher intent and skips sign-up (the trial) to Home. */
    static HomeActivity skipSignUp() {
        // Only the activity is needed here; the controller stays with skipSignUpToHome's other
        // caller.
        return skipSignUpToHome().get();
    }

    private static ActivityController<HomeActivity> skipSignUpToHome() {
        // The launcher intent is handed to SignupActivity, so this assumes signup is the
        // manifest's launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belnotia.mobile");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, launch).setup().get();
        signup.findViewById(R.id.skip_text).performClick();
        // Robolectric records started activities without launching them, so the intent signup
        // started is read back and used to build Home. Home then receives exactly the extras
        // signup put in it.
        Intent home = shadowOf(signup).getNextStartedActivity();
        // A controller is returned rather than the activity so lastPlayedShiurShowsInMiniPlayer
        // can pause, stop and restart the same Home.
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /** The texts of the home list, cell by cell, scrolling through it. */
    static List<String> texts(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.home_list);
        List<String> texts = new ArrayList<>();
        // getItemCount is read on every pass, so cells added while scrolling are still walked to
        // the new end.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(Host.screenTexts(cell(home, i)));
        }
        return texts;
    }

    /** The cell at a position of the home list, scrolled into view. */
    static View cell(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.home_list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // RecyclerView binds only cells near the visible window. An off-screen position has no
        // holder until it is scrolled to and the main looper runs a layout pass.
        if (holder == null) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // A position that still has no holder yields an empty detached View, so callers get no
        // texts and a null from findViewById instead of a NullPointerException.
        return holder == null ? new View(home) : holder.itemView;
    }

    /** The first view with this id in the home list. */
    static View inList(HomeActivity home, int id) {
        View cell = cellWith(home, id);
        return cell == null ? null : cell.findViewById(id);
    }

    /** The first cell of the home list that holds a view with this id. */
    static View cellWith(HomeActivity home, int id) {
        RecyclerView list = home.findViewById(R.id.home_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The match is fetched again with cell; it was just scrolled into view, so its holder
            // is found directly.
            if (cell(home, i).findViewById(id) != null) {
                return cell(home, i);
            }
        }
        return null;
    }

    @Test
    public void skipSignUpShowsHomeFromServer() throws Exception {
        HomeActivity home = openHome();
        Host.screenshot(home, "home");
        List<String> texts = texts(home);
        assertTrue(texts.contains("The Katz family"));
        assertTrue(texts.contains("Welcome to the daily daf"));
        // The date line follows the device clock, so the expected text is formatted from now with
        // the same pattern: full weekday, full month name, two-digit day and four-digit year.
        assertTrue(texts.contains(new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(new Date())));
        TextView hebrewDate = (TextView) inList(home, R.id.today_cell_hebrew_date);
        // The Hebrew date varies by day, so only its characters are checked: Hebrew letters alef
        // to tav, geresh, gershayim, apostrophe, space and double quote.
        assertTrue(hebrewDate.getText().toString().matches("[\u05d0-\u05ea\u05f3\u05f4' \"]+"));
        assertEquals("Shabbos 3", ((TextView) inList(home, R.id.today_cell_daf)).getText().toString());
        assertTrue(texts.contains("Berachos 2"));
        assertTrue(texts.contains("Learning Shas for the 1st time"));
        // 10 matches the launch count that dedicationAndPromptCellButtons names as the Remote
        // Config default for the review prompt.
        assertEquals(10, FirebaseRemoteConfig.getInstance().getLong("review_prompt_usage_launches"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        HomeActivity home = openHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle has no id, so it is found in the toolbar by its content description,
        // the navigation_drawer_open string.
        toolbar.findViewsWithText(toggle, home.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // Frames are drawn so the drawer's opening animation can finish before its state is
        // checked.
        Host.showFrames(home, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Host.screenshot(home, "home_drawer");
        RecyclerView mesechtos = home.findViewById(R.id.masechta_drawer);
        assertEquals(Arrays.asList("Berachos", "Shabbos", "Eruvin"), Host.screenTexts(mesechtos));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: the entry at index i must start the activity at
        // index i. Each intent is consumed by getNextStartedActivity before the next click, so one
        // item's intent is never read for another.
        int[] items = {R.id.home_drawer_my_learning, R.id.home_drawer_learning_progress, R.id.home_drawer_search,
                R.id.home_drawer_sponsor};
        Class<?>[] screens = {MyLearningActivity.class, LearningProgressActivity.class, SearchActivity.class,
                SponsorActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Donate opens a web page rather than an activity, so it is checked by action and data
        // URI. After it the drawer is expected to have closed.
        nav.getMenu().performIdentifierAction(R.id.home_drawer_donate, 0);
        Intent donate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + Constants.SITE_DONATE, donate.getAction() + " " + donate.getDataString());
        Host.showFrames(home, 500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Position 1 is Shabbos in the Berachos, Shabbos, Eruvin order checked above, so the
        // started intent must carry the key shabbos.
        mesechtos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent mesechta = shadowOf(home).getNextStartedActivity();
        assertEquals(MesechtaActivity.class.getName(), mesechta.getComponent().getClassName());
        assertEquals("shabbos", mesechta.getStringExtra(Constants.EXTRA_MESECHTA_KEY));
    }

    @Test
    public void helpMenuItemsStartTheirIntents() {
        HomeActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.tech_support);
        // The email actions start a wrapping intent, as a chooser does, so the SENDTO intent
        // itself is read from its EXTRA_INTENT.
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", email.getAction() + " " + email.getDataString());
        assertEquals(home.getString(R.string.support_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(home.getString(R.string.tech_support), email.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(home).clickMenuItem(R.id.phone_tech_support);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + Constants.TECH_SUPPORT_NUMBER, call.getAction() + " " + call.getDataString());

        shadowOf(home).clickMenuItem(R.id.ask_the_kollel);
        assertEquals(Constants.SITE_KOLLEL, shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.tell_us_what_you_like);
        assertEquals("market://details?id=com.belnotia.mobile", shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.tell_us_what_can_be_better);
        email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.tell_us_what_can_be_better_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void closedMessageStaysGoneAfterPullToRefresh() {
        HomeActivity home = openHome();
        // Closing a message stores a flag keyed by that message, here message1. That flag is what
        // keeps the message hidden across the reload below.
        inList(home, R.id.message_close).performClick();
        assertTrue(RCDApplication.preferences.getBoolean("message1", false));
        assertFalse(texts(home).contains("Welcome to the daily daf"));

        // A mesechta finished meanwhile (the mesechta screen's own call), which the refresh shows.
        new ShiurimManager().setMasechtaCompleted(home, "berachos", true);
        // The wait is on the mazel tov text because it appears only once the reload has read the
        // completed Berachos stored above.
        pullToRefresh(home);
        String mazelTov = home.getString(R.string.mazel_tov_on_completing_the_masechta);
        assertTrue(Host.waitFor(() -> texts(home).contains(mazelTov)));
        List<String> texts = texts(home);
        assertFalse(texts.contains("Welcome to the daily daf"));
        assertTrue(texts.contains("New: search the text"));
        // One masechta counts as completed: Berachos, marked completed just above.
        assertTrue(texts.contains("1 masechtos completed"));
        cellWith(home, R.id.progress_cell_shas_count).performClick();
        assertEquals(LearningProgressActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        inList(home, R.id.message_reply).performClick();
        Intent reply = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The reply subject is RE: followed by the title of the message the reply button belongs
        // to.
        assertEquals("RE: New: search the text", reply.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void todaysDafPlaysDownloadsShowsTimeLeftAndOldDownloadIsCleared() throws Exception {
        HomeActivity home = openHome();
        inList(home, R.id.today_cell_play).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(DafActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries shiur 105, the one shown as today's Shabbos 3; the downloaded
        // file below is named after the same id.
        assertEquals(105, ((Shiur) play.getParcelableExtra("shiur")).ID);
        assertTrue(play.getBooleanExtra("autoPlay", false));
        inList(home, R.id.today_cell_daf).performClick();
        // Tapping the daf title opens the same screen without autoplay. The default of true makes
        // a missing extra fail the check.
        assertFalse(shadowOf(home).getNextStartedActivity().getBooleanExtra("autoPlay", true));

        inList(home, R.id.today_cell_download).performClick();
        Host.runDownloads(100);
        Host.showFrames(home, 50);
        // The download is expected in the app's external files directory, under the shiur id with
        // an mp3 extension.
        File file = new File(home.getExternalFilesDir(null), "105.mp3");
        assertTrue(file.length() > 0);
        ImageView download = (ImageView) inList(home, R.id.today_cell_download);
        // A finished download swaps the button icon for the check-outline drawable.
        assertEquals(R.drawable.ic_check_outline, shadowOf(download.getDrawable()).getCreatedFromResId());

        // Four seconds of the 3 min 33 s heard in the player, which stores them so.
        new ProgressDatasource().setShiurProgress(home, 105, 4000);
        pullToRefresh(home);
        // 3 min 33 s is 213 s; minus the 4 s stored as heard, 209 s remain, which shows as 3 min
        // left.
        assertTrue(Host.waitFor(() -> "3 min left".equals(((TextView) inList(home, R.id.today_cell_play)).getText().toString())));
        TabLayout tabs = (TabLayout) inList(home, R.id.my_l_tab_layout);
        // Tab index 2 of the my-learning cell must list downloaded shiurim: its pager shows the
        // one downloaded daf with its time left.
        tabs.getTabAt(2).select();
        Host.showFrames(home, 300);
        assertEquals(Arrays.asList("Shabbos 3", "3 min left"), Host.screenTexts(inList(home, R.id.my_l_cell_pager)));
        inList(home, R.id.my_l_cell_title).performClick();
        MyLearning myLearning = shadowOf(home).getNextStartedActivity().getParcelableExtra(Constants.EXTRA_MY_LEARNING);
        assertEquals(105, myLearning.getDownloadedShiurim().get(0).ID);

        // A month later, unplayed since: opening the app deletes the download.
        SQLiteDatabase db = DBOpenHelper.getInstance(home).getWritableDatabase();
        // 31 days back. Both downloadTime and lastPlayed are moved, matching a file downloaded a
        // month ago and not played since.
        String monthAgo = String.valueOf(System.currentTimeMillis() - 31 * Constants.ONE_DAY);
        db.execSQL("UPDATE shiurim SET downloadTime = ?, lastPlayed = ? WHERE shiurID = 105",
                new Object[]{monthAgo, monthAgo});
        // A second Home is opened in the same process; its start is what must delete the old file.
        openHome();
        assertFalse(file.exists());
    }

    @Test
    public void beforeTheDaysDedicationArrivesTheMessagesLeadTheList() throws Exception {
        // The model is given only the server's messages, with no today's daf or dedication. The
        // adapter must then put the messages first, at positions 0 to size minus 1, and today's
        // cell right after them.
        HomeModel model = new HomeModel();
        model.setMessages(RCDService.getService().getMessages().execute().body());
        HomeAdapter adapter = new HomeAdapter(model, null);
        // 5 and 0 are the view types the adapter is expected to return for a message cell and for
        // today's cell.
        int messageCell = 5;
        int todaysCell = 0;
        assertEquals(messageCell, adapter.getItemViewType(0));
        assertEquals(todaysCell, adapter.getItemViewType(model.getMessages().size()));
    }

    @Test
    public void lastPlayedShiurShowsInMiniPlayer() throws Exception {
        // Shabbos 2 was playing when the app was last closed (the player stores it so).
        Host.startDevice();
        // Shiur 104 is stored as the recent one before Home is built, so Home finds it as it
        // starts and shows the mini player.
        new ProgressDatasource().setRecentShiur(104);
        ActivityController<HomeActivity> controller = skipSignUpToHome();
        HomeActivity home = controller.get();
        View player = home.findViewById(R.id.media_player);
        assertTrue(Host.waitFor(() -> player.getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList("SHABBOS 2"), Host.screenTexts(player));

        // played from there, Home left and come back to: the list keeps the one player's room
        View list = home.findViewById(R.id.home_list);
        // Bottom padding is measured with the player shown. After playing, stopping and restarting
        // it must be unchanged, so coming back to Home does not add the player's room a second
        // time.
        int padded = list.getPaddingBottom();
        player.findViewById(R.id.podcast_sticky_play_pause).performClick();
        assertTrue(Host.playUntil(home::isPlaying));
        // Takes Home down to stopped and back to resumed on the same instance, as leaving the
        // screen and returning does.
        controller.pause().stop();
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(padded, list.getPaddingBottom());
    }

    @Test
    public void dedicationAndPromptCellButtons() {
        HomeActivity home = openHome();
        inList(home, R.id.dedication_dedicate).performClick();
        // The dedicate button opens the donate page and records in preferences that a dedication
        // was made.
        assertEquals(DONATE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(RCDApplication.preferences.getBoolean("rcd.dedication.made", false));

        // The review and donate prompts come after weeks of use (Remote Config defaults: 10 launches
        // over 3 weeks, 15 over 4), past the trial; here the screen is given a model that asks for them.
        showPrompts(home);
        inList(home, R.id.review_yes).performClick();
        assertEquals(View.VISIBLE, inList(home, R.id.review_second_part).getVisibility());
        inList(home, R.id.review_tell_the_world).performClick();
        assertEquals("market://details?id=com.belnotia.mobile", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(RCDApplication.preferences.getBoolean("rcd.submitted", false));
        // Answering the review prompt removes its cell, so no view with this id is left in the
        // list.
        assertNull(inList(home, R.id.review_yes));
        inList(home, R.id.donate_yes).performClick();
        assertEquals(DONATE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(inList(home, R.id.donate_yes));

        showPrompts(home);
        inList(home, R.id.review_no).performClick();
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback for the Real Clear Daf app", email.getStringExtra(Intent.EXTRA_SUBJECT));
        inList(home, R.id.donate_no).performClick();
        // A positive value records when the donate prompt was refused; the default of -1 makes a
        // missing key fail the check.
        assertTrue(RCDApplication.preferences.getLong("rcd.dedication.denied", -1) > 0);

        showPrompts(home);
        inList(home, R.id.review_close).performClick();
        assertTrue(RCDApplication.preferences.getLong("rcd.review.delayed", -1) > 0);
        inList(home, R.id.donate_close).performClick();
        assertTrue(RCDApplication.preferences.getLong("rcd.dedication.delayed", -1) > 0);
        assertNull(inList(home, R.id.donate_close));
    }

    private static final String DONATE_PAGE = "https://www.daf-learning.example/donate";

    /**
     * Builds a model with an empty today's daf, an empty my-learning and both prompts, and hands
     * it to Home directly, without the server. The looper then runs briefly so the list rebinds
     * before its cells are read.
     */
    static void showPrompts(HomeActivity home) {
        HomeModel model = new HomeModel();
        model.setTodaysDaf(new TodaysDaf("", ""));
        model.setMyLearning(new MyLearning());
        model.setReview(true);
        model.setDonate(true);
        home.setModel(model);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** A finger pulling the list down from its top. */
    static void pullToRefresh(HomeActivity home) {
        View refresh = home.findViewById(R.id.swipe_refresh);
        RecyclerView list = home.findViewById(R.id.home_list);
        // SwipeRefreshLayout starts a refresh only when the list cannot scroll up, so the list is
        // first returned to its top.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        long down = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The finger goes down at y 20 and moves in 40 px steps to 1000, 25 moves in all, well
        // past a short drag. All events share the down time, and each event's time is the down
        // time plus its y.
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 1000; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // Frames are then drawn so the spinner's animation can end and the refresh it leads to can
        // run.
        Host.showFrames(home, 400);
    }
}
