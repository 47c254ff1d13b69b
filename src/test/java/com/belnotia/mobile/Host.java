package com.belnotia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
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
     * The app's singletons as a new process has them: DownloadsManager (with its downloads) and
     * DBOpenHelper keep theirs in statics, which outlive Robolectric's application (its files,
     * database, DownloadManager and receivers) from one test to the next in a sandbox.
     */
    public static void newProcess() throws ReflectiveOperationException {
        staticField(DownloadsManager.class, "instance").set(null, null);
        staticField(DBOpenHelper.class, "instance").set(null, null);
        ((List<?>) staticField(DownloadsManager.class, "downloads").get(null)).clear();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The system download service's part for the downloads the app has asked for and that still
     * run (Robolectric's DownloadManager only records them): below 100 percent, it reports that
     * share of the bytes received and lets the app poll it; at 100 it fetches the URL from the
     * server into the request's destination and marks the download successful, or failed when the
     * server does not serve it, and sends DOWNLOAD_COMPLETE for it.
     */
    public static void runDownloads(int percent) throws IOException {
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0, seen = 0; seen < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            ShadowDownloadManager.ShadowRequest download = shadowOf(request);
            if (download.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    || download.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            if (connection.getResponseCode() != 200) {
                download.setStatus(DownloadManager.STATUS_FAILED);
            } else if (percent < 100) {
                download.setStatus(DownloadManager.STATUS_RUNNING);
                download.setTotalSize(connection.getContentLengthLong());
                download.setBytesSoFar(connection.getContentLengthLong() * percent / 100);
            } else {
                try (InputStream in = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(download.getDestination().getPath())) {
                    download.setTotalSize(in.transferTo(out));
                }
                download.setBytesSoFar(download.getTotalSize());
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
            connection.disconnect();
            if (percent >= 100 || download.getStatus() == DownloadManager.STATUS_FAILED) {
                sendDownloadBroadcast(DownloadManager.ACTION_DOWNLOAD_COMPLETE, id);
            }
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * The download service's broadcast; it holds the permission the app's receiver asks of its
     * senders, which here (the same process) the app is given.
     */
    public static void sendDownloadBroadcast(String action, long id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS");
        app.sendBroadcast(new Intent(action).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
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
}
