/*
 * Tests the learning progress screen's mesechta grid and finished-Shas counter against the
 * replacement server. learned stores two mesechtos' shiurim through ShiurimManager and marks one
 * shiur done; open builds the activity and waits for the grid's three cells. Long-press menus are
 * driven through their first item. The percentages read back from each cell's progress bar are
 * compared with the completion counts ShiurimManager reports.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;
import com.belnotia.mobile.db.ShiurimManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LearningProgressActivityTest {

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
     * The user opened Berachos and Shabbos (their shiurim are stored) and learned Berachos 2.
     */
    private static void learned() {
        Application app = RuntimeEnvironment.getApplication();
        ShiurimManager manager = new ShiurimManager();
        List<String> loaded = new ArrayList<>();
        // getMesechta answers through a callback; each callback records its key, and the wait
        // below holds until both have stored their shiurim, so the shiur marked next is already in
        // the store.
        manager.getMesechta(app, "berachos", shiurim -> loaded.add("berachos"));
        manager.getMesechta(app, "shabbos", shiurim -> loaded.add("shabbos"));
        assertTrue(Host.waitFor(() -> loaded.size() == 2));
        // Shiur 101 is in Berachos, which has three shiurim, so one of three done shows as 33
        // percent in the grid.
        manager.setShiurCompleted(app, 101, true, true);
    }

    private static LearningProgressActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningProgressActivity.class);
        LearningProgressActivity activity = Robolectric.buildActivity(LearningProgressActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.mesechta_grid);
        // The grid fills after the activity is set up; three children means one cell per mesechta.
        assertTrue(Host.waitFor(() -> grid.getChildCount() == 3));
        return activity;
    }

    private static List<Integer> percentages(LearningProgressActivity activity) {
        ViewGroup grid = activity.findViewById(R.id.mesechta_grid);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((ProgressBar) grid.getChildAt(i).findViewById(R.id.mesechta_grid_progress)).getProgress());
        }
        return shown;
    }

    private static void longPressAndChoose(LearningProgressActivity activity, int cell, String choice) {
        ((ViewGroup) activity.findViewById(R.id.mesechta_grid)).getChildAt(cell).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first item's title must be the expected action: it reads mark while the mesechta is
        // unlearned and unmark once it is learned.
        assertEquals(choice, popup.getMenu().getItem(0).getTitle().toString());
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(0).getItemId(), 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsCompletionAndLongPressMarksWholeMesechta() {
        learned();
        LearningProgressActivity activity = open();
        GridView grid = activity.findViewById(R.id.mesechta_grid);
        assertEquals(Arrays.asList("Berachos", "Shabbos", "Eruvin"), Host.screenTexts(grid));
        assertEquals(Arrays.asList(33, 0, 0), percentages(activity));
        ShiurimManager manager = new ShiurimManager();
        List<String> keys = Arrays.asList("berachos", "shabbos", "eruvin");
        assertEquals(0, manager.getCompletedMesechtasCount(activity, keys));

        longPressAndChoose(activity, 1, activity.getString(R.string.mark_mesechta_as_learned));
        assertEquals(Arrays.asList(33, 100, 0), percentages(activity));
        assertTrue(Host.waitFor(() -> manager.getCompletedMesechtasCount(activity, keys) == 1));
        // 4 learned dafs: the Berachos daf from learned plus the Shabbos dafs just marked.
        assertEquals(4, manager.getCompletedDafsCount(activity));

        longPressAndChoose(activity, 1, activity.getString(R.string.unmark_mesechta_as_learned));
        assertEquals(Arrays.asList(33, 0, 0), percentages(activity));
        // Unmarking Shabbos leaves only the one Berachos daf.
        assertTrue(Host.waitFor(() -> manager.getCompletedDafsCount(activity) == 1));

        grid.getChildAt(0).performClick();
        Intent mesechta = shadowOf(activity).getNextStartedActivity();
        assertEquals(MesechtaActivity.class.getName(), mesechta.getComponent().getClassName());
        assertEquals("berachos", mesechta.getStringExtra("MESECHTA_KEY"));
        assertEquals("Berachos", mesechta.getStringExtra("MESECHTA"));
    }

    @Test
    public void finishedShasCounterStoresTheNumberPicked() {
        LearningProgressActivity activity = open();
        // With no number chosen yet, the screen opens the finished-Shas counter dialog by itself;
        // it is found by its tag.
        DialogFragment counter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("finishedShas");
        ViewGroup picker = counter.getDialog().findViewById(R.id.shas_number_picker);
        // Each click on child 2 raises the count by one, from the 1st time to the 3rd; child 0
        // later lowers it by one, to the 2nd.
        picker.getChildAt(2).performClick();
        picker.getChildAt(2).performClick();
        counter.dismiss();
        Button finished = activity.findViewById(R.id.mesechta_prog_finished_btn);
        assertEquals("Learning Shas for the 3rd time", finished.getText().toString());

        activity = open();
        // Once a number has been picked, reopening the screen does not show the dialog again; the
        // button opens it on demand instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("finishedShas"));
        finished = activity.findViewById(R.id.mesechta_prog_finished_btn);
        assertEquals("Learning Shas for the 3rd time", finished.getText().toString());
        finished.performClick();
        ShadowLooper.idleMainLooper();
        counter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("finishedShas");
        picker = counter.getDialog().findViewById(R.id.shas_number_picker);
        picker.getChildAt(0).performClick();
        assertEquals("Learning Shas for the 2nd time", finished.getText().toString());
    }
}
