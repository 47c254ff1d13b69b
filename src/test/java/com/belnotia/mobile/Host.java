package com.belnotia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.db.DBOpenHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part for the tests and the start example: what a device and the app's servers give
 * the app. The replacement server runs on 127.0.0.1 and the belnotia.server setting points the
 * app at it; the VM names itself Dalvik as a device's does, so Retrofit calls back on the main
 * thread.
 */
public final class Host {

    public static StubServer server;

    private Host() {
    }

    /**
     * Starts the server once per Robolectric sandbox (each configuration loads its own Host and
     * app classes) and points the app at it; must run before the application is created, in a
     * static @BeforeClass of a class whose tests share one configuration.
     */
    public static synchronized StubServer startServer() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        System.setProperty("belnotia.server", server.root());
        return server;
    }

    /**
     * Sets the device's clock to the time of day: Robolectric's clock, which the framework reads
     * (android.text.format.Time, SystemClock), starts each test in 1970.
     */
    public static void setDeviceClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Runs the app's AudioService and hands its binder to the screens that bind it, as the system
     * does on a device (Robolectric otherwise hands a binding a null binder); call before starting
     * a MediaPlayerActivity screen.
     */
    public static AudioService startAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    /**
     * Runs the main looper, with short real pauses for the network, until the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * The texts of the shown TextViews (buttons and fields included), in layout order.
     */
    public static List<String> screenTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window into target/NAME.png.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * What a fresh process of a new install starts with: the app's static singletons that outlive
     * a test in Robolectric's shared class loader (the database helper, the downloads manager
     * and its list) are dropped.
     */
    public static void freshInstall() throws ReflectiveOperationException {
        Field helper = DBOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field downloads = DownloadsManager.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        downloads.set(null, null);
        downloads = DownloadsManager.class.getDeclaredField("downloads");
        downloads.setAccessible(true);
        ((List<?>) downloads.get(null)).clear();
    }

    /**
     * Shows the activity's window for a while as the display does: a frame drawn every 16 ms at
     * that frame's time. Legacy view animations advance and end only in drawn frames (with
     * ShadowView.setUseRealViewAnimations(true) set before they start).
     */
    public static void showFrames(Activity activity, long millis) throws ReflectiveOperationException {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(decor);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
    }
}
