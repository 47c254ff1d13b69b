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
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.belnotia.mobile.activities.MediaPlayerActivity;
import com.belnotia.mobile.audio.AudioService;
import com.belnotia.mobile.data.MessagesClient;
import com.belnotia.mobile.db.DBOpenHelper;
import com.belnotia.mobile.network.RCDService;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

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
     * What a device gives each test. Its clock: Robolectric's starts near 1970 and the framework
     * (android.text.format.Time, SystemClock) reads it, while the app's own
     * System.currentTimeMillis() and new Date() read the real one; it is set to the real time. Its
     * download service, which numbers downloads from 1 (Robolectric's from 0, which the app takes
     * for "none"). Call in each test, before starting a screen.
     */
    public static void device() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
    }

    /**
     * A new process, as each test is on a device: the app's singletons and shared statics, which
     * outlive a test under Robolectric (one class loader), start over. Call in each test.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadsManager.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(DownloadsManager.class, "downloads").clear();
        ReflectionHelpers.setStaticField(MessagesClient.class, "instance", null);
        ReflectionHelpers.setStaticField(RCDService.class, "service", null);
        ReflectionHelpers.setStaticField(MediaPlayerActivity.class, "shiur", null);
        ReflectionHelpers.setStaticField(MediaPlayerActivity.class, "dedication", Optional.empty());
        ReflectionHelpers.setStaticField(MediaPlayerActivity.class, "shiurMarkAsCompleted", Optional.empty());
        ReflectionHelpers.setStaticField(MediaPlayerActivity.class, "updatedListener", null);
    }

    /**
     * Creates the app's audio service and hands its binder to whoever binds it, as the system
     * does on a device (Robolectric binds services to nothing otherwise). Call before starting a
     * screen that binds it.
     */
    public static AudioService startAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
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
     * Lets the given time pass on the clock: runs the main looper in steps of 50 ms, with short
     * real pauses between them, as the player's thread is real and moves on the same clock.
     */
    public static void play(long millis) {
        playUntil(millis, () -> false);
    }

    /**
     * Lets time pass as play does until the condition holds, for at most a minute of the clock.
     */
    public static boolean playUntil(BooleanSupplier condition) {
        return playUntil(60000, condition);
    }

    private static boolean playUntil(long millis, BooleanSupplier condition) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * What a device gives the app besides the server, for the screens that play: a new process
     * (newProcess), an MP3 decoder, and the system's part in binding AudioService
     * (startAudioService). The decoder turns each frame into as much
     * silent 16-bit PCM as the frame lasts (1152 samples a channel at 32 kHz and above, 576
     * below), at the sample rate and channel count the codec is configured with, so played time
     * follows the media; ShadowPlayingAudioTrack plays it. Returns the service.
     */
    public static AudioService startDevice() {
        newProcess();
        // The main thread's Choreographer comes before the player's: with frames drawn on the
        // clock (ShadowChoreographer.setPaused(true)) the first one made receives each frame.
        Choreographer.getInstance();

        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(mp3).build())
                .build());
        ShadowMediaCodec.addDecoder("host.mp3.decoder", new ShadowMediaCodec.CodecConfig(8192, 8192,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    private int bytesPerFrame;

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        bytesPerFrame = (rate >= 32000 ? 1152 : 576) * channels * 2;
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        if (in.hasRemaining()) {
                            in.position(in.limit());
                            out.put(new byte[bytesPerFrame]);
                        }
                    }
                }));
        // ExoPlayer keeps the decoders it found in a static cache: find them anew.
        MediaCodecUtil.clearDecoderInfoCache();

        return startAudioService();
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
     * A device's display: draws the activity's window frame by frame, 16 ms apart, for the time
     * given, so that what moves only while drawn (view animations, a drawer sliding) moves.
     */
    public static void showFrames(Activity activity, int millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int t = 0; t < millis; t += 16) {
            // The frame's drawing time, which the window sets before drawing on a device.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
                    SystemClock.uptimeMillis());
            decor.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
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
