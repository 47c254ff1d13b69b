/*
 * Exercises the My Learning screen against the server that Host starts once for the class.
 * learned() writes the app's progress, bookmark and download stores and builds a MyLearning from
 * them; open() passes it to the activity as the "myLearning" extra. page() and list() then select
 * a tab and reach its rows. In the shared data, ID 102 is Berachos 3, 103 is Berachos 4, 104 is
 * Shabbos 2 and 105 is Shabbos 3.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.MyLearning;
import com.belnotia.mobile.db.BookmarkDataSource;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyLearningActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void device() throws Exception {
        Host.newProcess();
        Host.device();
        Host.startAudioService();
    }

    /**
     * What a user's earlier learning leaves, through the app's own stores, and My Learning built
     * from them as the home screen builds it: the latest shiurim from the server (today's is
     * Shabbos 3), Berachos 3 played 4 s, Berachos 4 bookmarked at 3 s, Shabbos 2 downloaded.
     */
    private static MyLearning learned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShiurimManager manager = new ShiurimManager();
        // The server's latest-shiurim body goes through ShiurimManager, and the list it returns
        // becomes the recent shiurim set below.
        List<Shiur> latest = manager.getLatestShiurim(app, RCDService.getService().getLatestShiurim().execute().body());
        // Progress is kept in milliseconds, so 4000 for ID 102 is the 4 s of play that puts
        // Berachos 3 on the In Progress tab.
        new ProgressDatasource().setShiurProgress(app, 102, 4000);
        Bookmark bookmark = new Bookmark();
        bookmark.ID = 103;
        bookmark.title = "Berachos 4";
        // 3000 ms is what the Bookmarks tab shows as 00:00:03 and what a tap on the row passes on
        // as the "progress" extra.
        bookmark.progress = 3000;
        new BookmarkDataSource(app).addBookmark(bookmark);
        // An audio file named by the shiur ID in the external files directory, together with the
        // local state set next, makes ID 104 the download that the Downloads tab lists.
        try (FileOutputStream file = new FileOutputStream(new File(app.getExternalFilesDir(null), "104.mp3"))) {
            file.write(new byte[] { (byte) 0xFF, (byte) 0xFB });
        }
        manager.setShiurDownloadStatus(app, 104, Shiur.DOWNLOAD_STATE_LOCAL, -1);

        // Each list is filled from the same stores just written, so the tabs show what the app
        // itself recorded.
        MyLearning learning = new MyLearning();
        learning.setRecentShiurim(latest);
        learning.setInProgress(new ProgressDatasource().getShiursInProgress(app));
        learning.setDownloadedShiurim(manager.getLocalShiurim(app));
        // Bookmarks arrive through a callback rather than a return value, so the next line waits
        // for the list to fill before the MyLearning is handed on.
        manager.getAllBookmarkedShiurim(app, bookmarks -> learning.setBookmarkShiurim((List<Bookmark>) bookmarks));
        assertTrue(Host.waitFor(() -> !learning.getBookmarkShiurim().isEmpty()));
        return learning;
    }

    private static MyLearningActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLearningActivity.class);
        // The MyLearning travels inside the Intent, and setup() takes the activity through its
        // lifecycle to resumed and visible.
        intent.putExtra("myLearning", learned());
        return Robolectric.buildActivity(MyLearningActivity.class, intent).setup().get();
    }

    /** Selects the tab and returns its page once shown. */
    private static View page(MyLearningActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.my_l_activity_tab_layout);
        tabs.getTabAt(position).select();
        // Idling the main looper lets the tab switch and the page's creation run before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The fragment is found by the tag "f" plus its position, for example "f3" for Bookmarks,
        // and findFragmentByTag gives null if no such page exists yet.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /** The rows of a page: the RecyclerView of the page's list. */
    private static RecyclerView list(View page) {
        return page.findViewById(R.id.myshiurim_shiur_list);
    }

    @Test
    public void eachTabListsItsShiurim() throws Exception {
        MyLearningActivity activity = open();
        assertEquals(Arrays.asList("Latest Shiurim", "In Progress", "Downloads", "Bookmarks"),
                Host.screenTexts(activity.findViewById(R.id.my_l_activity_tab_layout)));
        // Latest Shiurim lists five rows, each a title followed by its time, then a footer for
        // today's mesechta; Berachos 3 reads "2 min left" because it has stored progress.
        assertEquals(Arrays.asList("Shabbos 3", "3 min", "Shabbos 2", "2 min", "Berachos 4", "3 min",
                "Berachos 3", "2 min left", "Berachos 2", "2 min", "All shiurim for Shabbos"),
                Host.screenTexts(page(activity, 0)));
        assertEquals(Arrays.asList("Berachos 3", "2 min left"), Host.screenTexts(page(activity, 1)));
        assertEquals(Arrays.asList("Shabbos 2", "2 min"), Host.screenTexts(page(activity, 2)));
        // The bookmark row shows its stored position, 3000 ms, as 00:00:03 in place of a length.
        assertEquals(Arrays.asList("Berachos 4", "00:00:03"), Host.screenTexts(page(activity, 3)));
    }

    @Test
    public void rowsOpenOrPlayTheShiurAndFooterOpensMesechta() throws Exception {
        MyLearningActivity activity = open();
        RecyclerView latest = list(page(activity, 0));
        // Tapping the row itself opens DafActivity for ID 105; with true as the default,
        // getBooleanExtra returns false only if autoPlay was set to false.
        latest.getChildAt(0).performClick();
        Intent daf = shadowOf(activity).getNextStartedActivity();
        assertEquals(DafActivity.class.getName(), daf.getComponent().getClassName());
        assertEquals(105, ((Shiur) daf.getParcelableExtra("shiur")).ID);
        assertFalse(daf.getBooleanExtra("autoPlay", true));
        // Child 3 is Berachos 3, ID 102; its play button opens the same activity, and the default
        // false here means the check passes only if autoPlay was set to true.
        latest.getChildAt(3).findViewById(R.id.my_l_cell_play).performClick();
        daf = shadowOf(activity).getNextStartedActivity();
        assertEquals(102, ((Shiur) daf.getParcelableExtra("shiur")).ID);
        assertTrue(daf.getBooleanExtra("autoPlay", false));
        // Child 5 is the footer, which opens MesechtaActivity with the lower-case key and the
        // display name.
        latest.getChildAt(5).performClick();
        Intent mesechta = shadowOf(activity).getNextStartedActivity();
        assertEquals(MesechtaActivity.class.getName(), mesechta.getComponent().getClassName());
        assertEquals("shabbos", mesechta.getStringExtra("MESECHTA_KEY"));
        assertEquals("Shabbos", mesechta.getStringExtra("MESECHTA"));

        list(page(activity, 3)).getChildAt(0).performClick();
        // A bookmark row starts its activity only after some delay, so the test waits for it and
        // then checks that the saved 3000 ms arrives as "progress".
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        daf = shadowOf(activity).getNextStartedActivity();
        assertEquals(103, ((Shiur) daf.getParcelableExtra("shiur")).ID);
        assertEquals(3000, daf.getIntExtra("progress", 0));
    }

    @Test
    public void deletedBookmarksAreGone() throws Exception {
        // A second bookmark, ID 105, is stored before open(), so the Bookmarks tab starts with two
        // rows.
        Bookmark second = new Bookmark();
        second.ID = 105;
        second.title = "Shabbos 3";
        new BookmarkDataSource(RuntimeEnvironment.getApplication()).addBookmark(second);
        MyLearningActivity activity = open();
        RecyclerView bookmarks = list(page(activity, 3));
        assertEquals(2, bookmarks.getChildCount());
        // one after the other, the rows not bound again in between
        View last = bookmarks.getChildAt(1).findViewById(R.id.my_l_shiur_remove);
        bookmarks.getChildAt(0).findViewById(R.id.my_l_shiur_remove).performClick();
        last.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, bookmarks.getChildCount());
        // Both removals must reach the bookmark store, not only the list.
        assertTrue(new BookmarkDataSource(activity).getAllBookmarks().isEmpty());
        // the home screen, refreshing My Learning, is told there are none left
        boolean[] noneLeft = {false};
        new ShiurimManager().getAllBookmarkedShiurim(activity, left -> noneLeft[0] = left.isEmpty());
        assertTrue(Host.waitFor(() -> noneLeft[0]));
    }

    @Test
    public void deletesDownloadAfterAsking() throws Exception {
        MyLearningActivity activity = open();
        RecyclerView downloads = list(page(activity, 2));
        View remove = downloads.getChildAt(0).findViewById(R.id.my_l_shiur_remove);
        // On the Downloads tab the row's remove button is shown, and tapping it asks for
        // confirmation before anything is deleted.
        assertTrue(remove.isShown());
        remove.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the downloaded audio of Shabbos 2?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Confirming removes the row, the 104.mp3 file and the local state, so getLocalShiurim
        // comes back empty.
        assertEquals(0, downloads.getChildCount());
        assertFalse(new File(activity.getExternalFilesDir(null), "104.mp3").exists());
        assertTrue(new ShiurimManager().getLocalShiurim(activity).isEmpty());
    }
}
