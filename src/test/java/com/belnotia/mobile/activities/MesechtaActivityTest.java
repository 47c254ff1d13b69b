/*
 * Tests the screen that lists one mesechta's shiurim, opened with the extras Home's drawer gives
 * it and filled from the replacement server. open waits for four rows; tapping row 2 opens shiur
 * 102, so the three shiurim follow a first row. The tests edit, refresh and download through the
 * list, the action bar and the header, then read results from the header text, started intents,
 * dialogs and ShiurimManager. The after-each hook turns real view animations back off, since the
 * refresh test turns them on.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.ShiurimManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MesechtaActivityTest {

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

    @After
    public void robolectricAnimations() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Opens Berachos as the home drawer's MesechtaAdapter does and waits for its shiurim. */
    private static MesechtaActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MesechtaActivity.class);
        intent.putExtra("MESECHTA", "Berachos");
        intent.putExtra("sponsor", "In honor of our teachers");
        intent.putExtra("MESECHTA_KEY", "berachos");
        MesechtaActivity activity = Robolectric.buildActivity(MesechtaActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mesechet_list);
        // Four rows: Berachos's three shiurim plus the first row.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4));
        return activity;
    }

    @Test
    public void showsShiurimAndOpensTappedOne() {
        MesechtaActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.mesechet_list);
        // Row 2 must open shiur 102.
        list.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DafActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(102, ((Shiur) started.getParcelableExtra("shiur")).ID);
    }

    @Test
    public void marksSelectedThenAllLearned() {
        MesechtaActivity activity = open();
        // Edit mode makes row taps select; rows 1 and 3 are picked and then marked by the action
        // bar's mark-learned button.
        shadowOf(activity).clickMenuItem(R.id.action_edit_list);
        RecyclerView list = activity.findViewById(R.id.mesechet_list);
        list.getChildAt(1).performClick();
        list.getChildAt(3).performClick();
        actionItem(activity.getWindow().getDecorView(), R.id.action_mark_learned).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("3 Shiurim (2 completed)", header(activity).getText().toString());

        // A second screen reads the same store, which shows the marks were saved and not only
        // drawn.
        activity = open();
        assertEquals("3 Shiurim (2 completed)", header(activity).getText().toString());
        View completed = activity.findViewById(R.id.mesechta_header_completed);
        // The completed badge stays hidden while only 2 of 3 shiurim are learned.
        assertEquals(View.GONE, completed.getVisibility());
        activity.findViewById(R.id.mesechta_header_area).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first item of the header's long-press menu marks the rest, giving 3 of 3 and a
        // completion of 1.0.
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(0).getItemId(), 0);
        assertEquals("3 Shiurim (3 completed)", header(activity).getText().toString());
        assertEquals(View.VISIBLE, completed.getVisibility());
        assertEquals(1.0, new ShiurimManager().getMesechtaCompletedPercentage(activity, "berachos"), 0);
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        MesechtaActivity activity = open();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        RecyclerView list = activity.findViewById(R.id.mesechet_list);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // As on a device, the spinner's animation runs in the drawn frames and starts the refresh
        // when it ends.
        ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        // The drag runs from y 300 down to 1100 in 10 px steps. Every event carries the same time
        // t.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 300, 0));
        for (int y = 310; y <= 1100; y += 10) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 360, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 360, 1100, 0));
        // Refreshing is set when the finger is released; the reload follows only once the
        // animation ends, and it gives the list a new adapter.
        assertTrue(refresh.isRefreshing());
        Host.showFrames(activity, 500);
        assertTrue(Host.waitFor(() -> !refresh.isRefreshing()));
        assertNotSame(shown, list.getAdapter());
    }

    @Test
    public void downloadsAllOnlyOnWifi() {
        MesechtaActivity activity = open();
        TextView download = activity.findViewById(R.id.mesechet_header_download_shiurim);
        // Without a Wi-Fi network the first tap only shows the Wi-Fi warning and downloads
        // nothing.
        download.performClick();
        assertEquals(activity.getString(R.string.download_wifi_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Robolectric's connectivity shadow now reports a connected Wi-Fi network, so the second
        // tap asks only for confirmation.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        download.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.download_warning), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.downloading), download.getText().toString());
        ShiurimManager shiurim = new ShiurimManager();
        // 101 to 103 are Berachos's three shiurim; confirming the download puts each one in the
        // downloading state.
        for (int id = 101; id <= 103; id++) {
            assertEquals(Shiur.DOWNLOAD_STATE_DOWNLOADING, shiurim.getShiurDownloadState(activity, id));
        }
    }

    private static TextView header(MesechtaActivity activity) {
        return activity.findViewById(R.id.mesechet_header_total_shiurim);
    }

    /** The action bar's button of a menu item. */
    private static View actionItem(View view, int itemId) {
        // Depth-first search of the view tree for the action bar button whose menu item has this
        // id; returns null if there is none.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionItem(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
