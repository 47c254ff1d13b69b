package com.belnotia.mobile.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.network.RCDService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the daf tests: opens a daf as the app does (DafActivity with the shiur, and
 * the search hit when one is given), with the AudioService bound as a device binds it, and
 * touches views as a finger does. Action modes the page starts are collected in modes.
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

    /** The shiur of the daf as the server gives it, as the search screen asks for it. */
    static DafScreen open(String mesechta, String daf, SearchResult hit) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Shiur shiur = RCDService.getService().getShiur(mesechta, daf).execute().body();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioService.class),
                new ComponentName(app, AudioService.class), service.onBind(null));
        Intent intent = new Intent(app, DafActivity.class);
        intent.putExtra("shiur", shiur);
        if (hit != null) {
            intent.putExtra("highlight_end", hit);
        }
        return new DafScreen(Robolectric.buildActivity(DafActivity.class, intent).setup().get());
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    static void longPress(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A quick sideways swipe across the middle of the view, dx pixels. */
    static void swipe(View view, float dx) {
        float x = view.getWidth() / 2f - dx / 2;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
