package com.belnotia.mobile.views;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.Host;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.network.RCDService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the daf tests: opens a daf as the search screen does (the server's shiur,
 * and the hit when one is given) with the AudioService bound as a device binds it, and touches
 * the window as a finger does. The action modes the screen starts are kept in modes.
 */
final class DafScreen {
    final DafActivity activity;
    final List<ActionMode> modes = new ArrayList<>();

    private DafScreen(DafActivity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                ActionMode mode = super.onWindowStartingActionMode(callback, type);
                modes.add(mode);
                return mode;
            }
        });
    }

    static DafScreen open(String mesechta, String daf, SearchResult hit) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Host.startAudioService();
        Intent intent = new Intent(app, DafActivity.class);
        intent.putExtra("shiur", RCDService.getService().getShiur(mesechta, daf).execute().body());
        intent.putExtra("highlight_end", hit);
        return new DafScreen(Robolectric.buildActivity(DafActivity.class, intent).setup().get());
    }

    /** A touch at (x, y) in the view, given to the window as a finger's is. */
    private static void touch(View view, long down, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0));
    }

    static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    static void longPress(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    /** A quick swipe of dx pixels across the middle of the view (towards the right when dx > 0). */
    static void swipe(View view, float dx) {
        float x = view.getWidth() / 2f - dx / 2;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 5, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
