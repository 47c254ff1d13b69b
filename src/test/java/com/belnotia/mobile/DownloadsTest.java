/*
 * Exercises, under Robolectric, downloads started from a Berachos row's icon, from the mesechta
 * header's download-all control, and from the daf screen's download menu item. Host.runDownloads
 * stands in for the system download service: it fetches each recorded request from the stub server
 * and sends the completion broadcasts. The server must start once per class, before the
 * application exists. Each test then resets the clock, the download counter, the app's statics and
 * the audio binding before opening a screen. The checks cover the DownloadManager requests, the
 * row icons by resource id, the files on disk, the shiurim table, toasts and dialogs.
 */
package com.belnotia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.MesechtaActivity;
import com.belnotia.mobile.activities.MyLearningActivity;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.MyLearning;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads as a user starts them: a row's download icon and "Download all" on the mesechta
 * screen, the download item of the daf's menu; the host's download service runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Host sets the belnotia.server property here, so this has to run in a static
        // @BeforeClass, before Robolectric creates the application that reads it.
        Host.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // device restarts the download counter so the first request of each test gets id 1, which
        // getRequest(1) and the broadcasts below rely on; newProcess clears the singletons left
        // over from the previous test.
        Host.device();
        Host.newProcess();
        Host.startAudioService();
    }

    /**
     * Opens Berachos as a mesechta screen does and waits for the server's listing to fill the list
     * with four children; child 1 is Berachos 2, shiur 101, and the three shiurim are 101 to 103.
     */
    private MesechtaActivity openBerachos() {
        Intent intent = new Intent(app, MesechtaActivity.class)
                .putExtra("MESECHTA", "Berachos").putExtra("MESECHTA_KEY", "berachos");
        MesechtaActivity activity = Robolectric.buildActivity(MesechtaActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mesechet_list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 4));
        return activity;
    }

    /**
     * Compares icons by the drawable resource they were created from, so an assertion names a
     * state such as ic_check_outline rather than reading pixels.
     */
    private static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.my_l_shiur_download)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The app saves audio in the external files dir under the shiur id, for example 101 becomes
     * 101.mp3.
     */
    private File mp3(int shiurID) {
        return new File(app.getExternalFilesDir(null), shiurID + ".mp3");
    }

    @Test
    public void downloadsAShiurFromItsRowAndDeletesItInMyLearning() throws Exception {
        MesechtaActivity activity = openBerachos();
        RecyclerView list = activity.findViewById(R.id.mesechet_list);
        list.getChildAt(1).findViewById(R.id.my_l_shiur_download).performClick();
        assertEquals(app.getString(R.string.downloads_will_be_deleted), ShadowToast.getTextOfLatestToast());
        // Id 1 is this test's first and only request, because Host.device reset the counter.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(1);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals(Host.server.root() + "/audio/berachos002.mp3", shadowRequest.getUri().toString());
        assertEquals(mp3(101).getPath(), shadowRequest.getDestination().getPath());
        // the slides and both sefer files are kept for reading offline
        File files = app.getFilesDir();
        // The slides and sefer files arrive from the server asynchronously, so the test polls for
        // them instead of checking once.
        assertTrue(Host.waitFor(() -> new File(files, "berachos002_output.txt").exists()
                && new File(files, "berachos.sefer").exists() && new File(files, "berachos-eng.sefer").exists()));

        // At 50 percent, runDownloads sets the request to RUNNING with half the content length
        // received and sends no broadcast, so the row shows the ic_download_outline_4 progress
        // icon.
        Host.runDownloads(50);
        assertEquals(R.drawable.ic_download_outline_4, iconOf(list.getChildAt(1)));
        // a completion notice while the download still runs is looked at again later
        Host.sendDownloadBroadcast(DownloadManager.ACTION_DOWNLOAD_COMPLETE, 1);
        assertEquals(R.drawable.ic_download_outline_4, iconOf(list.getChildAt(1)));
        // At 100 percent the file is written to the request's destination, the status becomes
        // SUCCESSFUL and DOWNLOAD_COMPLETE for id 1 is sent again, which now turns the icon into
        // the check.
        Host.runDownloads(100);
        assertEquals(R.drawable.ic_check_outline, iconOf(list.getChildAt(1)));
        // The saved file must match what the server serves byte for byte.
        try (InputStream served = new URL(shadowRequest.getUri().toString()).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(mp3(101).toPath()));
        }
        // Reads the app's database directly: a finished download leaves downloadState 2 and a
        // downloadTime within 60 000 ms of the real clock.
        try (Cursor row = app.openOrCreateDatabase("belnotia", 0, null).rawQuery(
                "SELECT downloadState, downloadTime FROM shiurim WHERE shiurID = ?", new String[]{"101"})) {
            assertTrue(row.moveToFirst());
            assertEquals(2, row.getInt(0));
            assertEquals(System.currentTimeMillis(), row.getLong(1), 60_000);
        }

        // My Learning, as the home screen opens it, lists it among the downloads
        MyLearning myLearning = new MyLearning();
        // Only the downloaded list is filled, from the same local query that is later expected to
        // be empty; the other lists are empty so that tab 2 shows just the download.
        myLearning.setRecentShiurim(new ArrayList<>());
        myLearning.setInProgress(new ArrayList<>());
        myLearning.setBookmarkShiurim(new ArrayList<>());
        myLearning.setDownloadedShiurim(new ShiurimManager().getLocalShiurim(app));
        MyLearningActivity myLearningScreen = Robolectric.buildActivity(MyLearningActivity.class,
                new Intent(app, MyLearningActivity.class).putExtra(Constants.EXTRA_MY_LEARNING, myLearning)).setup().get();
        ((TabLayout) myLearningScreen.findViewById(R.id.my_l_activity_tab_layout)).getTabAt(2).select();
        // ViewPager2's adapter tags its fragments "f" plus the position, so "f2" is the downloads
        // tab; it is created only after the tab is selected and laid out, hence the wait.
        assertTrue(Host.waitFor(() -> myLearningScreen.getSupportFragmentManager().findFragmentByTag("f2") != null));
        RecyclerView downloads = myLearningScreen.getSupportFragmentManager().findFragmentByTag("f2")
                .requireView().findViewById(R.id.myshiurim_shiur_list);
        assertTrue(Host.waitFor(() -> downloads.getChildCount() == 1));
        assertEquals("Berachos 2", ((TextView) downloads.getChildAt(0).findViewById(R.id.my_l_shiur_title)).getText().toString());

        // Removing asks for confirmation with the shiur's title, and only the positive button
        // deletes both the file and the local row.
        downloads.getChildAt(0).findViewById(R.id.my_l_shiur_remove).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_message, "Berachos 2"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> downloads.getChildCount() == 0));
        assertFalse(mp3(101).exists());
        assertTrue(new ShiurimManager().getLocalShiurim(app).isEmpty());
    }

    @Test
    public void downloadAllAsksForWifiAndDownloadsEveryShiurWithOneNotice() throws Exception {
        MesechtaActivity activity = openBerachos();
        TextView downloadAll = activity.findViewById(R.id.mesechet_header_download_shiurim);
        // Before a Wi-Fi network is set, the click only warns; dismissing the warning leaves the
        // download service with zero requests.
        downloadAll.performClick();
        assertEquals(app.getString(R.string.download_wifi_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the click still opens a dialog, and its positive button queues the downloads;
        // idling the looper runs the work the app posted.
        downloadAll.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.downloading), downloadAll.getText().toString());
        // There is one request for each of the three shiurim, ids 1 to 3, yet only a single toast
        // for the whole batch.
        assertEquals(3, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(1, ShadowToast.shownToastCount());

        // Completing all three requests switches the header to the downloaded text and fills the
        // local list with three rows.
        Host.runDownloads(100);
        assertEquals(app.getString(R.string.downloaded), downloadAll.getText().toString());
        assertTrue(mp3(101).exists() && mp3(102).exists() && mp3(103).exists());
        assertEquals(3, new ShiurimManager().getLocalShiurim(app).size());
        Host.screenshot(activity, "downloads-all");
    }

    @Test
    public void aFailedDownloadIsCancelledAndItsNotificationOpensTheDaf() throws Exception {
        // a shiur whose audio the server no longer has
        Shiur shiur = RCDService.getService().getShiur("berachos", "3").execute().body();
        shiur.mp3Url = Host.server.root() + "/audio/lost.mp3";
        DafActivity daf = Robolectric.buildActivity(DafActivity.class,
                new Intent(app, DafActivity.class).putExtra("shiur", shiur)).setup().get();
        // Request 1 is queued from the daf screen's menu.
        shadowOf(daf).clickMenuItem(R.id.action_download);

        // Clicking the download notification for id 1 reopens the daf with the same shiur, 102, as
        // the extra.
        Host.sendDownloadBroadcast(DownloadManager.ACTION_NOTIFICATION_CLICKED, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DafActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, ((Shiur) opened.getParcelableExtra("shiur")).ID);

        // runDownloads marks the non-200 request FAILED and broadcasts its completion; the app
        // then cancels it with a toast, leaves no file, and shows the download menu item again
        // after the menu is rebuilt.
        Host.runDownloads(100);
        assertEquals("Download Cancelled for Berachos 3", ShadowToast.getTextOfLatestToast());
        assertFalse(mp3(102).exists());
        assertTrue(Host.waitFor(() -> shadowOf(daf).getOptionsMenu() != null
                && shadowOf(daf).getOptionsMenu().findItem(R.id.action_download).isVisible()));
    }
}
