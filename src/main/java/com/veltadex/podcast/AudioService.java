/*
 * Plays a podcast episode with ExoPlayer as a bound and started Android service, optionally with a
 * sponsor clip queued ahead of it, and mirrors playback in a media session and a media-style
 * notification. A client binds through PodcastBinder and calls start(). A new file URL rebuilds
 * the playlist and prepares it without playing. The same URL asks for audio focus and plays.
 * Player events go back to the client as Messages whose arg1 is PLAYER_PREPARED, TRACK_CHANGED or
 * PLAYER_ERROR. Notification buttons, media keys and the session callback all end in pause() or
 * startPlay(), reaching the service through the static instance. Album art is loaded once per
 * podcast and cached in albumArt, which both metadata and notification building share.
 */
package com.veltadex.podcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AudioService extends Service implements PlayerPreparedListener
{
    /**
     * Set in onCreate and again in start(); the static MediaBroadcastReceiver has no other way to
     * reach the running service, so it does nothing while this is null.
     */
    private static AudioService   instance         = null;

    public static final String    AUDIO_HANDLER    = "audioHandler";

    /**
     * Values put in Message.arg1 for the client messenger: PLAYER_PREPARED after a READY state,
     * TRACK_CHANGED when tracks change, PLAYER_ERROR after a failed playlist item was dropped.
     */
    public static int             PLAYER_ERROR     = 2;
    public static int             PLAYER_PREPARED  = 0;
    public static int             TRACK_CHANGED    = 1;

    private SimpleExoPlayer       mediaPlayer      = null;

    private AudioManager          audioManager     = null;

    private Podcast               podcast          = null;

    /**
     * Only stored and returned through setActive/isActive; the service's own playback logic never
     * reads it.
     */
    private boolean               active           = false;

    /**
     * Null means "not loaded yet": updateMetaData and getNotification both load art when they see
     * null, and start() clears it for a new podcast so its art is fetched.
     */
    private Bitmap                albumArt         = null;
    private int                   currentPosition  = 0;

    /**
     * Activity class opened from the notification; while it is null (start() not yet called) the
     * receiver and the session callback ignore commands and pause() posts no notification.
     */
    private Class                 notificationClass;

    /**
     * 22 acts as the "not computed" marker for getNotifyID, which replaces it once; being static,
     * the computed ID then lasts for the whole process.
     */
    private static int            notificationID   = 22;

    private BroadcastReceiver     receiver;

    /**
     * Reply channel to the client, taken from onStartCommand extras or overridden by the
     * AUDIO_HANDLER entry of bundle whenever a message is sent.
     */
    private Messenger             messenger;
    private NotificationItems     notificationItems;
    /**
     * Extras passed to start(); reused as the extras of the self-start intent in startPlay and of
     * the notification's content intent, and read for the client messenger.
     */
    private Bundle                bundle;

    /**
     * playState values for getNotification, named after the button shown: PLAY builds a Play
     * button for a paused player, PAUSE a Pause button while playing.
     */
    private static final int      PLAY             = 1;
    private static final int      PAUSE            = 0;

    private MediaSessionCompat    mediaSession;
    private Target                albumArtTarget;
    private MediaSessionManager   mediaSessionManager;

    private final IBinder         audioBind        = new PodcastBinder();

    /**
     * Remembers whether audio was playing when focus was lost, so regaining focus resumes only
     * playback that focus loss interrupted, not playback the user paused.
     */
    private boolean               wantsToContinue  = false;
    /**
     * Playlist of either [sponsor, episode] or [episode]; rebuilt by configurePlayer for each new
     * podcast and shortened by eventListener on an HTTP failure.
     */
    private ConcatenatingMediaSource concatenatingMediaSource;

    /**
     * Every loss, including the duckable one, pauses rather than lowering the volume; a gain
     * restarts playback only if wantsToContinue was set at the loss.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                    try
                    {
                        if (wantsToContinue)
                            startPlay();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    try
                    {
                        // Must be read before pause(), which clears playWhenReady and would make
                        // isPlaying report false.
                        wantsToContinue = mediaPlayer.isPlaying();
                        pause();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Last requested playback rate; kept even without a player so configurePlayer can reapply it
     * to each new podcast.
     */
    private float speed = 1.0f;
    /**
     * Attached by configurePlayer until playerPrepared has sent its message. It reports READY and
     * recovers from HTTP source failures.
     */
    Player.EventListener eventListener = new Player.EventListener()
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Every READY while attached reaches playerPrepared, including ones after seeks or
            // buffering, until the swap to trackChangedListener happens.
            if ( playbackState == Player.STATE_READY )
                playerPrepared();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            // Only HTTP source errors on a two-item playlist are handled; any other error, or a
            // failing single-item playlist, is left to the player's own error state.
            if ( error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() instanceof HttpDataSource.HttpDataSourceException )
                if ( concatenatingMediaSource.getSize() > 1 ) // there is a sponsor in the playlist
                {
                    // Drops whichever item is current, not necessarily the sponsor. Example:
                    // playlist [sponsor, episode], sponsor URL fails at window 0, so it is
                    // removed, [episode] is re-prepared and the client gets arg1 = 2.
                    concatenatingMediaSource.removeMediaSource(mediaPlayer.getCurrentWindowIndex());
                    mediaPlayer.prepare(concatenatingMediaSource);
                    onTrackChanged(PLAYER_ERROR);
                }
        }
    };

    /**
     * Takes eventListener's place after the first READY and reports track changes.
     */
    private final Player.EventListener trackChangedListener = new Player.EventListener()
    {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {
            onTrackChanged(TRACK_CHANGED);
        }
    };

    /**
     * Action strings are prefixed with the package name; the same getters feed the receiver's
     * IntentFilter and the notification PendingIntents, so both sides always match.
     */
    public String getActionPause() {
        return getApplication().getPackageName() + ".mobile.ACTION_PAUSE";
    }
    private String getActionExit() {
        return getApplication().getPackageName() + ".mobile.ACTION_EXIT";
    }
    public String getActionPlay() {
        return getApplication().getPackageName() + ".mobile.ACTION_PLAY";
    }
    public String getActionRewind() {
        return getApplication().getPackageName() + ".mobile.ACTION_REWIND";
    }
    public String getActionForward() {
        return getApplication().getPackageName() + ".mobile.ACTION_FORWARD";
    }

    /**
     * Releases the player through stop() and clears audioManager before the framework call, so
     * onDestroy's null check then skips abandoning focus.
     */
    public boolean stopService(Intent name)
    {
        stop();
        audioManager = null;
        return super.stopService(name);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return audioBind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY lets the system restart the service with a null intent; the check then
        // keeps the previously stored messenger.
        if ( intent != null )
            messenger = (Messenger) intent.getExtras().get(AUDIO_HANDLER);
        return Service.START_STICKY;
    }

    /**
     * Also called directly from start() to rebuild after onDestroy nulled the player, so it must
     * be safe to rerun: it builds a new player, session state and a new receiver registration.
     */
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        mediaPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(new DefaultTrackSelector(this)).build();
        mediaPlayer.addListener(new Player.EventListener()
        {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
            {
            }

            @Override
            public void onPositionDiscontinuity(int reason)
            {
                int index = mediaPlayer.getCurrentWindowIndex();
            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Cleared so the first metadata push, made by initMediaSession just below, loads the art.
        albumArt = null;
        initMediaSession();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getActionPause());
        intentFilter.addAction(getActionPlay());
        intentFilter.addAction(getActionForward());
        intentFilter.addAction(getActionRewind());
        intentFilter.addAction(getActionExit());
        // The media-button action is registered alongside the five package-scoped actions built by
        // the getters above.
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);

        receiver = new MediaBroadcastReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Stops playback and removes the notification while the service keeps running. Demoting first
     * matters because the system keeps a foreground service's notification and ignores cancel for
     * it.
     */
    private void exitNotification()
    {
        if ( mediaPlayer.isPlaying() )
            mediaPlayer.setPlayWhenReady(false);
        demoteNotifyBar();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(getNotifyID());
    }

    /**
     * Static, so it reaches the service only through instance; commands before start() has set
     * notificationClass are ignored.
     */
    public static class MediaBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (AudioService.instance != null)
            {
                if ( instance.notificationClass != null && instance.mediaPlayer != null )
                {
                    // Rewind and forward move the position 15000 ms from where the player
                    // currently is, e.g. 60000 ms becomes 45000 or 75000.
                    if (intent.getAction().equals(instance.getActionPause()))
                        instance.pause();
                    else if (intent.getAction().equals(instance.getActionPlay()))
                        instance.startPlay();
                    else if (intent.getAction().equals(instance.getActionRewind()))
                        instance.mediaPlayer.seekTo(instance.mediaPlayer.getCurrentPosition()-15000);
                    else if (intent.getAction().equals(instance.getActionForward()))
                        instance.mediaPlayer.seekTo(instance.mediaPlayer.getCurrentPosition()+15000);
                    else if ( intent.getAction().equals(instance.getActionExit()) )
                    {
                        AudioService.instance.exitNotification();
                    }
                    // A separate if rather than another else-if branch; the media-button action
                    // never equals any of the package-scoped strings, so at most one block runs.
                    if ( intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))
                    {
                        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        // Only key-down acts, so a single press (down then up) triggers one
                        // command.
                        if( key.getAction() != KeyEvent.ACTION_DOWN )
                            return;
                        switch (key.getKeyCode())
                        {
                            // Here the headset hook and stop both pause; the session callback
                            // below toggles instead.
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                if ( instance.mediaPlayer != null )
                                    instance.pause();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                // Play starts only with focus.
                                if (instance.audioManager.requestAudioFocus(instance.audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                                    if ( instance.mediaPlayer != null )
                                        instance.startPlay();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                if ( instance.mediaPlayer != null )
                                    instance.pause();
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs from onCreate and on every startPlay; mediaSessionManager serves as the created-already
     * flag, and onDestroy clears it so a rebuilt service creates a fresh session.
     */
    private void initMediaSession()
    {
        if (mediaSessionManager != null)
            return; //mediaSessionManager exists O.o!?!?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);

        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        //set MediaSession -> ready to receive media commands
        mediaSession.setActive(true);
        //indicate that the MediaSession handles transport control commands
        //through its MediaSessionCompat.Callback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            // Advertises which transport actions the session accepts; no playback state or
            // position is ever published beyond this.
            PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setActions(
                    PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                    .build();
            mediaSession.setPlaybackState(state);
            // Returning true for every event marks all of them handled, so the compat default
            // handling never runs; key-down events are acted on only once start() has set
            // notificationClass.
            mediaSession.setCallback(new MediaSessionCompat.Callback()
            {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent)
                {
                    String intentAction = mediaButtonEvent.getAction();
                    if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
                    {
                        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                        int action = event.getAction();
                        if( action == KeyEvent.ACTION_DOWN)
                            if ( notificationClass != null && mediaPlayer != null )
                                switch (event.getKeyCode())
                                {
                                    // Hook and stop toggle: playing pauses, otherwise play starts;
                                    // unlike the receiver's play key this path plays without
                                    // requesting audio focus.
                                    case KeyEvent.KEYCODE_HEADSETHOOK:
                                    case KeyEvent.KEYCODE_MEDIA_STOP:
                                        if ( !mediaPlayer.isPlaying() )
                                            startPlay();
                                        else
                                            pause();

                                        break;
                                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                                        startPlay();
                                        break;
                                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                        pause();
                                        break;

                                }
                    }
                    return true;
                }
            });
        }

        // The empty listener means this call only loads art and publishes the first metadata.
        updateMetaData(bitmap -> {

        });
    }

    /**
     * Publishes metadata with the podcast title as artist, album and title, or the literal "title"
     * before any podcast is set. With no cached art it first loads and caches the bitmap
     * asynchronously; the listener always runs after the metadata is set.
     */
    private void updateMetaData(NetworkFinishedListener listener)
    {
        if ( albumArt == null )
        {
            getAlbumArtBitmap(albumArt -> {
                this.albumArt = albumArt;
                String title = (podcast != null ? podcast.getTitle(): "title");
                // Update the current metadata
                mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, this.albumArt)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title)
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .build());
                listener.bitmapLoaded(albumArt);
            });
        }
        else
        {
            String title = (podcast != null ? podcast.getTitle(): "title");
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .build());
            listener.bitmapLoaded(albumArt);
        }
    }

    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException
    {
        return super.openFileOutput(name, mode);
    }

    /**
     * Releases the player but keeps the reference; only onDestroy sets it to null.
     */
    public void stop()
    {
        mediaPlayer.release();
    }

    /**
     * Releases the player and the session, then nulls the player so start() can detect that it
     * must rebuild. stopService has already dropped the audio manager.
     */
    public void onDestroy()
    {
        unregisterReceiver(receiver);
        // Null after stopService, in which case focus is not abandoned here.
        if ( audioManager != null )
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        mediaPlayer.release();
        if ( mediaSession != null )
        {
            mediaSession.release();
            mediaSessionManager = null;
        }
        super.onDestroy();
        mediaPlayer = null;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Dispatches on the file URL. A new or first URL stores the notification settings and bundle
     * and prepares the playlist without playing; the same URL requests focus and plays. Example:
     * two calls with one episode: the first prepares, the second plays. The podcast argument is
     * dereferenced, so it must be non-null.
     */
    public void start(final Podcast podcast, NotificationItems notificationItems, Class notificationClass, final Bundle bundle)
    {
        // onDestroy nulls the player, so a bound caller restarting playback rebuilds the player,
        // the session and the receiver through onCreate, and the new player is configured.
        if ( mediaPlayer == null )
        {
            onCreate();
            // Clearing the podcast forces the URL comparison below to configure the freshly built
            // player.
            this.podcast = null;
        }
        instance = this;
        if ( this.podcast == null || !podcast.getFileURL().equals(this.podcast.getFileURL()))
        {
            // Notification settings and bundle are replaced only for a new URL; a same-URL call
            // keeps the ones from the earlier call.
            this.notificationClass = notificationClass;
            this.notificationItems = notificationItems;
            this.podcast = podcast;
            this.albumArt = null;
            this.bundle = bundle;
            configurePlayer();
        }
        else
        {
            // On O and later, setWillPauseWhenDucked makes the system deliver a duck as a focus
            // change instead of lowering volume itself, and the listener then pauses; older
            // versions use the legacy stream-based request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build();
                // Playback starts only when focus is granted.
                if ( audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED )
                    startPlay();
            }
            else if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                startPlay();
        }
    }

    /**
     * Pauses and reposts the notification under the same ID with a Play button; the service is not
     * taken out of the foreground here.
     */
    public void pause()
    {
        mediaPlayer.setPlayWhenReady(false);
        if (this.notificationClass != null)
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            getNotification(PLAY, notification -> {
                if (notificationManager != null)
                    notificationManager.notify(getNotifyID(), notification);
            });
        }
    }

    /**
     * On N and later the notification is detached and stays visible after leaving the foreground;
     * on older versions stopForeground(true) removes it.
     */
    public void demoteNotifyBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            stopForeground(STOP_FOREGROUND_DETACH);
        else
            stopForeground(true);
    }

    /**
     * Sets playWhenReady, then, once metadata and art are ready, builds a Pause notification and
     * promotes the service to the foreground. Focus is not requested here; callers that need it
     * request it first.
     */
    private void startPlay()
    {
        initMediaSession();
        mediaPlayer.setPlayWhenReady(true);
        updateMetaData(bitmap -> getNotification(PAUSE, notification -> {
            Intent intent = new Intent(getApplicationContext(), AudioService.class);
            intent.putExtras(bundle);
            // Starting itself with the bundle as extras routes through onStartCommand, which picks
            // up the AUDIO_HANDLER messenger from those extras.
            ContextCompat.startForegroundService(getApplicationContext(), intent);
            startForeground(getNotifyID(), notification);
        }));
    }

    /**
     * Returns 0 without a player; the long millisecond value is narrowed to int, which holds
     * durations up to about 24.8 days.
     */
    public int getDuration()
    {
        int duration = 0;
        if ( mediaPlayer != null )
            duration = (int) mediaPlayer.getDuration();
        return duration;
    }

    public int getCurrentPosition()
    {
        int currentPosition = 0;
        if ( mediaPlayer != null )
            currentPosition = (int) mediaPlayer.getCurrentPosition();
        return currentPosition;
    }

    /**
     * Stops and releases the player but keeps the field set.
     */
    public void releaseMediaPlayer()
    {
        if ( mediaPlayer != null )
        {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    public void seekTo(int ms)
    {
        if ( mediaPlayer != null )
            mediaPlayer.seekTo(ms);
    }

    public boolean isPlaying()
    {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public Podcast getPodcast()
    {
        return podcast;
    }

    /**
     * Builds the playlist for the current podcast: the sponsor source first when a sponsor URL
     * exists, then the episode from getFileURL. Playback stays off while preparing, and the stored
     * speed is reapplied. READY then reaches playerPrepared.
     */
    private void configurePlayer()
    {
        // The previous podcast's track listener goes first, so clearing reports no track change;
        // the READY listener returns below.
        mediaPlayer.removeListener(trackChangedListener);
        // Resetting clears the old playlist and position before the new sources are prepared.
        mediaPlayer.stop(true);
        // The user agent is derived from getAppName, so it follows notificationItems.appName when
        // that is set.
        String userAgent = Util.getUserAgent(this, getAppName());
        ProgressiveMediaSource ad = new ProgressiveMediaSource.Factory( new DefaultDataSourceFactory(this, userAgent)).createMediaSource(Uri.parse(podcast.getFileURL()));
        MediaSource[] mediaSources;
        // Both a null and an empty sponsor URL give a one-item playlist.
        if ( podcast.getSponsorFileUrl() != null && !podcast.getSponsorFileUrl().isEmpty() ) {
            ProgressiveMediaSource sponsorSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, userAgent)).createMediaSource(Uri.parse(podcast.getSponsorFileUrl()));
            mediaSources = new MediaSource[2];
            mediaSources[0] = sponsorSource;
            mediaSources[1] = ad;
        }
        else
            mediaSources = new MediaSource[]{ad};
        concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources);
        mediaPlayer.addListener(eventListener);
        mediaPlayer.setPlayWhenReady(false);
        adjustSpeed(speed);
        mediaPlayer.prepare(concatenatingMediaSource);
    }

    /**
     * With no cached art it loads it, caches it and calls itself again; both loaders always pass
     * back a bitmap, so the second pass builds. The finished notification is handed to the
     * listener rather than returned, because loading may be asynchronous.
     */
    public void getNotification(int playState, NotificationLoadedListener listener)
    {
        if ( albumArt == null )
        {
            getAlbumArtBitmap(albumArt ->
            {
                this.albumArt = albumArt;
                getNotification(playState, listener);
            });
        }
        else
        {
            // On O and later the channel ID is the app name returned by createChannel; older
            // versions have no channels and get an empty ID.
            String notificationID = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel(): "");
            Intent notificationIntent = new Intent(this, notificationClass);
            if ( bundle != null )
                notificationIntent.putExtras(bundle);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            // This title is used only by the pre-Lollipop branch; the Lollipop branch titles with
            // getAppName.
            String title = (notificationItems != null && notificationItems.appName != null ? notificationItems.appName : "Now Playing");
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // the latest bundle reaches the activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Intent rewind = new Intent( getActionRewind() );
                Intent forward = new Intent( getActionForward() );

                // All broadcast PendingIntents share request code 100 but differ in action, and
                // the action is part of PendingIntent identity, so they stay distinct.
                PendingIntent exitPlayIntent = PendingIntent.getBroadcast(this, 100, new Intent( getActionExit() ), 0); //Notification actions are fired if we pass an intent
                PendingIntent rewindPlayIntent = PendingIntent.getBroadcast(this, 100, rewind, 0); //Notification actions are fired if we pass an intent
                PendingIntent forwardPlayIntent = PendingIntent.getBroadcast(this, 100, forward, 0); //Notification actions are fired if we pass an intent

                NotificationCompat.Action actionPlayEtc;
                if ( playState == PAUSE )
                {
                    PendingIntent pausePlayIntent = PendingIntent.getBroadcast(this, 100, new Intent(getActionPause()), 0); //Notification actions are fired if we pass an intent
                    actionPlayEtc = new NotificationCompat.Action(getPauseIcon(), "Pause", pausePlayIntent);
                }
                else
                {
                    PendingIntent playPlayIntent = PendingIntent.getBroadcast(this, 100, new Intent(getActionPlay()), 0); //Notification actions are fired if we pass an intent
                    actionPlayEtc = new NotificationCompat.Action(getPlayIcon(), "Play", playPlayIntent);
                }

                // Actions are added in order rewind (0), play or pause (1), forward (2), exit (3);
                // the compact-view indices refer to this order, so inserting an action shifts
                // them.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationID)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(getAppName()) // title for notification
                        .setContentText(podcast.getTitle())// message for notification
                        .setSmallIcon(getLauncherIcon())
                        .addAction(new NotificationCompat.Action(getRewindIcon(), "Rewind", rewindPlayIntent)) // media seek back - rewind
                        .addAction(actionPlayEtc) // media play or pause
                        .setShowWhen(false)
                        .setCategory("transport")
                        .setDeleteIntent(PendingIntent.getBroadcast(this, 100, new Intent(getActionExit()), 0))
                        .setOnlyAlertOnce(true)
                        .setLargeIcon(albumArt)
                        .addAction(new NotificationCompat.Action(getFFIcon(), "Forward", forwardPlayIntent))
                        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView( playState == PAUSE ? new int[]{0,1,2} : new int[]{1,3})// rewind, pause and forward, or play and exit
                                .setMediaSession(mediaSession.getSessionToken())
                                .setCancelButtonIntent(PendingIntent.getBroadcast(this, 100, new Intent(getActionExit()), 0))
                                .setShowCancelButton(true));

                // add button
                notificationBuilder.addAction(new NotificationCompat.Action(getExitIcon(), "Exit", exitPlayIntent));
                notification = notificationBuilder.build();
            }
            else
                notification = new Notification.Builder(this).setContentIntent(pendingIntent).setContentTitle(title).setContentText(podcast.getTitle()).setSmallIcon(getLauncherIcon()).build();
            listener.notificationLoaded(notification);
        }
    }

    /**
     * Uses the app name as both channel ID and name with low importance; calling it on every
     * notification rebuild re-registers the same ID. Without a NotificationManager it stops the
     * service yet still returns the name.
     */
    private synchronized String createChannel()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String name = getAppName();
        String description = name;
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(name, description, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        if (notificationManager != null)
            notificationManager.createNotificationChannel(channel);
        else
            stopSelf();
        return name;
    }

    /**
     * A messenger in the bundle overrides the stored one. The switch to trackChangedListener
     * happens only after a message was sent, so with no messenger eventListener stays and every
     * later READY retries.
     */
    @Override
    public void playerPrepared()
    {
        Messenger audioMessenger = bundle.getParcelable(AUDIO_HANDLER);
        if ( audioMessenger != null )
            messenger = audioMessenger;
        Message message = Message.obtain();
        message.arg1 = PLAYER_PREPARED;
        try
        {
            if ( messenger != null )
            {
                messenger.send(message);
                if ( mediaPlayer != null )
                {
                    mediaPlayer.removeListener(eventListener);
                    mediaPlayer.addListener(trackChangedListener);
                }
            }
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the messenger like playerPrepared and sends state as arg1; with no messenger the
     * event is dropped.
     */
    private void onTrackChanged(int state)
    {
        Messenger audioMessenger = bundle.getParcelable(AUDIO_HANDLER);
        if ( audioMessenger != null )
            messenger = audioMessenger;
        Message message = Message.obtain();
        message.arg1 = state;
        try
        {
            if ( messenger != null )
                messenger.send(message);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stored first, so a rate set before a player exists is applied by configurePlayer later.
     */
    public void adjustSpeed(float speed)
    {
        this.speed = speed;
        if ( mediaPlayer != null )
        {
            PlaybackParameters playbackParameters = new PlaybackParameters(speed);
            mediaPlayer.setPlaybackParameters(playbackParameters);
        }
    }

    /**
     * Reapplies the stored rate to the current player without changing it.
     */
    public void adjustSpeedWhilePlaying()
    {
        PlaybackParameters playbackParameters = new PlaybackParameters(speed);
        mediaPlayer.setPlaybackParameters(playbackParameters);
    }

    public float getSpeed()
    {
        return speed;
    }

    /**
     * Returned from onBind; bound clients get the service object itself and call its public
     * methods directly.
     */
    public class PodcastBinder extends Binder
    {
        public AudioService getService()
        {
            return AudioService.this;
        }
    }

    /**
     * Builds an ID from the first three characters of the lower-cased app name, mapping a to 1
     * through z to 26 and joining the numbers as decimal digits. Example: "SDAudioService" gives
     * "sda", so 19, 4, 1 become 1941. Spaces are removed after taking three characters.
     */
    private int getNotifyID()
    {
        if ( notificationID != 22 )
            return notificationID;
        String text = getAppName();
        String trimmedText = text.toLowerCase().substring(0, 3).replaceAll(" ", "");
        StringBuilder number = new StringBuilder();
        for (char c : trimmedText.toCharArray())
            number.append((int) c - 97 + 1);
        // The clamp bounds the parsed long to int range; three letters give at most six digits
        // ("zzz" gives 262626).
        notificationID = (int) Math.max(Math.min(Integer.MAX_VALUE + 0L, Long.parseLong(number.toString())), Integer.MIN_VALUE + 0L); // truncate potentially long val to fit in int
        return notificationID;
    }
    /**
     * Default name when no notificationItems.appName is set; it feeds the user agent, channel ID,
     * notification title and notification ID.
     */
    private String getAppName()
    {
        String appName = "SDAudioService";
        if ( notificationItems != null && notificationItems.appName != null )
        {
            //noinspection SpellCheckingInspection
            appName = notificationItems.appName;
        }
        return appName;
    }

    /**
     * 0 means no default artwork was configured, which getDefaultAlbumArt treats as "use the
     * launcher icon".
     */
    private int getDefaultAlbumArtwork()
    {
        int defaultAlbumArtwork = 0;
        if ( notificationItems != null && notificationItems.defaultAlbumArtwork != 0 )
        {
            //noinspection SpellCheckingInspection
            defaultAlbumArtwork = notificationItems.defaultAlbumArtwork;
        }
        return defaultAlbumArtwork;
    }

    /**
     * Like the icon getters below, a missing notificationItems or a 0 value falls back to a
     * platform resource.
     */
    private int getLauncherIcon()
    {
        int launcherIcon = android.R.mipmap.sym_def_app_icon;
        if ( notificationItems != null && notificationItems.launcher != 0 )
        {
            //noinspection SpellCheckingInspection
            launcherIcon = notificationItems.launcher;
        }
        return launcherIcon;
    }

    private int getPauseIcon()
    {
        int pauseIcon = android.R.drawable.ic_media_pause;
        if ( notificationItems != null && notificationItems.pause != 0 )
            pauseIcon = notificationItems.pause;
        return pauseIcon;
    }

    private int getPlayIcon()
    {
        int playIcon = android.R.drawable.ic_media_play;
        if ( notificationItems != null && notificationItems.play != 0 )
            playIcon = notificationItems.play;
        return playIcon;
    }
    private int getRewindIcon()
    {
        int rewindIcon = android.R.drawable.ic_media_rew;
        if ( notificationItems != null && notificationItems.back != 0 )
            rewindIcon = notificationItems.back;
        return rewindIcon;
    }
    private int getFFIcon()
    {
        int ffIcon = android.R.drawable.ic_media_ff;
        if ( notificationItems != null && notificationItems.forward != 0 )
            ffIcon = notificationItems.forward;
        return ffIcon;
    }

    /**
     * Picasso fetches the configured art URL and the target reports the bitmap on success or the
     * default art on failure; with no URL the default is passed back synchronously, before this
     * method returns.
     */
    private void getAlbumArtBitmap(NetworkFinishedListener listener)
    {
        if ( notificationItems != null && notificationItems.albumArt != null && !notificationItems.albumArt.equals("") )
        {
            // Picasso holds its target weakly: the field keeps it until the load ends.
            albumArtTarget = new Target()
            {
                @Override
                public void onBitmapLoaded( Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    listener.bitmapLoaded(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable)
                {
                    listener.bitmapLoaded(getDefaultAlbumArt());
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {

                }
            };
            Picasso.get().load(notificationItems.albumArt).into(albumArtTarget);
        }
        else
            listener.bitmapLoaded(getDefaultAlbumArt());
    }

    private Bitmap getDefaultAlbumArt()
    {
        // A default artwork ID of 0 falls back to the launcher icon. An icon that is no bitmap
        // (adaptive or vector) is drawn into one.
        int artwork = getDefaultAlbumArtwork() > 0 ? getDefaultAlbumArtwork() : getLauncherIcon();
        Bitmap art = BitmapFactory.decodeResource( getResources(), artwork);
        if ( art == null )
        {
            Drawable icon = getResources().getDrawable(artwork, null);
            // The drawable's intrinsic size sets the bitmap size, and setBounds makes the drawable
            // fill the whole canvas.
            art = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, art.getWidth(), art.getHeight());
            icon.draw(new Canvas(art));
        }
        return art;
    }

    /**
     * Falls back to the platform close icon when no exit icon is configured.
     */
    private int getExitIcon()
    {
        int exitIcon = android.R.drawable.ic_menu_close_clear_cancel;
        if ( notificationItems != null && notificationItems.exit != 0 )
            exitIcon = notificationItems.exit;
        return exitIcon;
    }
}
