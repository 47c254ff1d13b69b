/*
 * Plays a podcast episode in a background service. A client binds, then calls start(), which
 * either resumes the file that is already loaded once audio focus is granted or builds a new queue
 * in configurePlayer. That queue is an optional sponsor clip followed by the episode, and it is
 * prepared paused. The first READY state triggers playerPrepared, which sends PLAYER_PREPARED to
 * the client's Messenger and switches listeners so later track changes and dropped items are
 * reported too. startPlay and pause rebuild a media-style notification from album art cached in
 * albumArt, and its buttons broadcast package-prefixed actions. Those broadcasts reach the live
 * service through the static instance.
 */
package com.belnotia.mobile.audio;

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

import com.google.android.exoplayer2.C;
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
	 * Set in onCreate and start; the static MediaBroadcastReceiver reaches the running service
	 * only through this field and ignores broadcasts while it is null.
	 */
	private static AudioService instance = null;
	/**
	 * Every bound client gets this binder, and getService() hands back this service object so
	 * clients call its public methods directly.
	 */
	private final IBinder audioBind = new PodcastBinder();
	/**
	 * Extras key under which both the start intent and the caller's bundle carry the client's
	 * Messenger.
	 */
	public static final String AUDIO_HANDLER = "audioHandler";

	private Podcast podcast;
	private Bitmap albumArt = null;
	private Target albumArtTarget;
	/**
	 * The value 22 means "not derived yet": getNotifyID replaces it with the value derived from
	 * the app name and caches that in this static field.
	 */
	private static int notificationID = 22;
	private Class notificationClass;
	/**
	 * Null until start() loads a new podcast; each name and icon getter falls back to a default
	 * while this is null or the field it reads is unset.
	 */
	private NotificationItems notificationItems;

	private boolean active;

    /**
     * Event codes sent to the client in Message.arg1: ready after preparation, a track change, or
     * the removal of an item that failed over HTTP.
     */
    public static int PLAYER_PREPARED = 0;
    public static int TRACK_CHANGED = 1;
    public static int PLAYER_ERROR = 2;
    
	/**
	 * Notification mode: PAUSE builds the notification shown while playing, with a Pause button;
	 * PLAY builds the paused one, with a Play button.
	 */
	private static final int PAUSE = 0;
	private static final int PLAY = 1;

	/**
	 * True only if playback was running when focus was lost, so a focus gain resumes playback only
	 * in that case.
	 */
	private boolean wantsToContinue = false;

	/**
	 * Caller-supplied extras: copied into the content intent and the foreground start intent, and
	 * searched for the Messenger on every event.
	 */
	private Bundle bundle;

	private BroadcastReceiver receiver;

    private Messenger messenger;
	private ConcatenatingMediaSource concatenatingMediaSource;
	private SimpleExoPlayer mediaPlayer;
	private MediaSessionManager mediaSessionManager;
    private MediaSessionCompat mediaSession;
	private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                case (AudioManager.AUDIOFOCUS_LOSS):
                    // Any focus loss pauses; remember whether to resume on regain
                    try {
                        // This must be read before pause(): once playWhenReady is false,
                        // isPlaying() reports false and the resume flag would be lost.
                        wantsToContinue = mediaPlayer.isPlaying();
                        pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case (AudioManager.AUDIOFOCUS_GAIN):
                    try {
                        if (wantsToContinue)
                            startPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
	/**
	 * Kept across player rebuilds; configurePlayer reapplies it before each prepare.
	 */
	private float speed = 1f;

	@Override
	public boolean stopService(Intent name) {
		this.audioManager = null;
		return super.stopService(name);
	}

	@Override
    public IBinder onBind(Intent intent)
    {
       return audioBind;
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, and the previous messenger is then kept; a
        // non-null intent must carry extras.
        if (intent != null) {
            // Get messenger from the Activity
			this.messenger = (Messenger) intent.getExtras().get(AUDIO_HANDLER);
        }

		// Keeps service running until stopped explicitly
		return START_STICKY;
	}

	/**
	 * Attached in configurePlayer until playerPrepared swaps it for trackChangedListener.
	 */
	Player.EventListener eventListener = new Player.EventListener() {
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Each READY seen while this listener is attached calls playerPrepared, so READY after
			// a seek or rebuffer repeats the call until the swap has happened.
			if (playbackState == SimpleExoPlayer.STATE_READY) {
				playerPrepared();
			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			// Only an HTTP failure drops an item, and only while another remains. With sponsor
			// plus episode, a failing sponsor at index 0 is removed and the episode is re-prepared
			// alone; a one-item queue stays in its error state.
			if (error.type == ExoPlaybackException.TYPE_SOURCE) {
				if (error.getSourceException() instanceof HttpDataSource.HttpDataSourceException && concatenatingMediaSource.getSize() > 1) {
					concatenatingMediaSource.removeMediaSource(mediaPlayer.getCurrentWindowIndex());
					mediaPlayer.prepare(concatenatingMediaSource);
					onTrackChanged(PLAYER_ERROR);
				}
			}
		}
	};

	/**
	 * Takes eventListener's place after the first READY: reports track changes, and still drops
	 * an item that fails over HTTP.
	 */
	private final Player.EventListener trackChangedListener = new Player.EventListener() {
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			// Fires on every track-selection change, including the move from the sponsor clip to
			// the episode.
			onTrackChanged(AudioService.TRACK_CHANGED);
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			eventListener.onPlayerError(error);
		}
	};

    public String getActionPause() {
		// Package-prefixed so these strings match both the filter registered in onCreate and the
		// notification's PendingIntents.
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

	// Derives the id once from the alphabet positions of the app name's first letters
	private int getNotifyID()
	{
		int notID = notificationID;

		// The id is re-derived whenever the cached value still equals 22.
		if (notID == 22)
		{
			StringBuilder alpha = new StringBuilder();
			// Worked example with the fallback name "SDAudioService": lowercased and cut to "sda",
			// the positions 19, 4 and 1 join to "1941", giving id 1941. The name needs at least
			// three characters or substring throws; spaces are removed after the cut.
			char[] shortString = getAppName().toLowerCase().substring(0, 3).replaceAll(" ", "").toCharArray();
			for (char c : shortString)
			{
				alpha.append(c - ('a' - 1));
			}

			// The concatenated digits are parsed as a long and clamped into int range before the
			// cast.
			notID = (int) Math.max(Math.min(Integer.MAX_VALUE, Long.parseLong(alpha.toString())), Integer.MIN_VALUE );

			notificationID = notID;
		}

		return notID;
	}

	private String getAppName()
	{
		// The same name also serves as the notification channel id and in the HTTP user agent.
		return (notificationItems != null && notificationItems.appName != null) ? notificationItems.appName : "SDAudioService";
	}

	private int getDefaultAlbumArtwork()
	{
		// Zero means unset; getDefaultAlbumArt then falls back to the launcher icon.
		return (notificationItems != null && notificationItems.defaultAlbumArtwork != 0) ? notificationItems.defaultAlbumArtwork : 0;
	}

	private int getLauncherIcon()
	{
		// The icon getters treat 0 as unset and fall back to a platform drawable.
		return (notificationItems != null && notificationItems.launcher != 0) ? notificationItems.launcher : android.R.mipmap.sym_def_app_icon;
	}

	private int getPauseIcon()
	{
		return (notificationItems != null && notificationItems.pause != 0) ? notificationItems.pause : android.R.drawable.ic_media_pause;
	}

	private int getPlayIcon()
	{
		return (notificationItems != null && notificationItems.play != 0) ? notificationItems.play : android.R.drawable.ic_media_play;
	}

	private int getRewindIcon()
	{
		return (notificationItems != null && notificationItems.back != 0) ? notificationItems.back : android.R.drawable.ic_media_rew;
	}

	private int getFFIcon()
	{
		return (notificationItems != null && notificationItems.forward != 0) ? notificationItems.forward : android.R.drawable.ic_media_ff;
	}

	/**
	 * Hands the listener either the downloaded image or the default art when there is no URL or
	 * the load fails. The download path is asynchronous, so the listener may run after this method
	 * returns.
	 */
	private void getAlbumArtBitmap(NetworkFinishedListener listener)
	{
		if (notificationItems != null && notificationItems.albumArt != null && !notificationItems.albumArt.equals("")) {
            // Picasso holds its target weakly: the field keeps it until the load ends.
            albumArtTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    listener.bitmapLoaded(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
					listener.bitmapLoaded(getDefaultAlbumArt());
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // not needed
                }
            };
			Picasso.get().load(notificationItems.albumArt).into(albumArtTarget);
		}else{
			listener.bitmapLoaded(getDefaultAlbumArt());
		}
	}

	private Bitmap getDefaultAlbumArt(){
		// An icon that is no bitmap (adaptive or vector) is drawn into one.
		int artwork = getDefaultAlbumArtwork() > 0 ? getDefaultAlbumArtwork() : getLauncherIcon();
		Bitmap art = BitmapFactory.decodeResource(getResources(), artwork);
		if (art == null) {
			Drawable icon = getResources().getDrawable(artwork, null);
			art = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, art.getWidth(), art.getHeight());
			icon.draw(new Canvas(art));
		}
		return art;
	}

	private int getExitIcon() {
		return (notificationItems != null && notificationItems.exit != 0) ? notificationItems.exit : android.R.drawable.ic_menu_close_clear_cancel;
	}

	/**
	 * Local binder: returns the service object itself, which only works for clients in the same
	 * process.
	 */
	public class PodcastBinder extends Binder
    {
		public AudioService getService()
		{
			return AudioService.this;
		}
	}

	/**
	 * Acts only while a service instance, a notification target class and a player all exist,
	 * which is the case after start() has loaded a podcast.
	 */
	public static class MediaBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (instance != null && instance.notificationClass != null && instance.mediaPlayer != null)
			{
				if (intent.getAction().equals(instance.getActionPause())) {
					instance.pause();
				} else if (intent.getAction().equals(instance.getActionPlay())) {
					instance.startPlay();
				} else if (intent.getAction().equals(instance.getActionRewind())) {
					// Moves 15000 ms back or forward from the current position; these actions come
					// from the notification's Rewind and Forward buttons.
					instance.mediaPlayer.seekTo(instance.mediaPlayer.getCurrentPosition() - 15000);
				} else if (intent.getAction().equals(instance.getActionForward())) {
					instance.mediaPlayer.seekTo(instance.mediaPlayer.getCurrentPosition() + 15000);
				} else if (intent.getAction().equals(instance.getActionExit())) {
					instance.exitNotification();
				}

				// Checked separately from the custom actions. Here Play first requests audio
				// focus, and the headset hook and Stop keys only pause.
				if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
					KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					// Only key-down acts, so one press does not trigger twice.
					if (event.getAction() != KeyEvent.ACTION_DOWN)
						return;

					switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							if (instance.audioManager.requestAudioFocus(instance.audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
								if (instance.mediaPlayer != null) {
									instance.startPlay();
								}
							}
							break;
						case KeyEvent.KEYCODE_HEADSETHOOK:
						case KeyEvent.KEYCODE_MEDIA_STOP:
						case KeyEvent.KEYCODE_MEDIA_PAUSE:
							if (instance.mediaPlayer != null) {
								instance.pause();
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * Pauses and removes the notification while the service and player stay alive.
	 * STOP_FOREGROUND_DETACH drops foreground status but leaves the notification, so it is
	 * cancelled explicitly.
	 */
	private void exitNotification() {
		if (this.mediaPlayer.isPlaying())
			this.mediaPlayer.setPlayWhenReady(false);

		stopForeground(STOP_FOREGROUND_DETACH);

		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(getNotifyID());
		}
	}

	private void initMediaSession() {
		// mediaSessionManager doubles as the "session exists" flag; onDestroy clears it so a
		// rebuilt service creates a new session.
		if (mediaSessionManager != null) return;

		mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
		mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
		// Indicate you want to receive transport controls via your media session
		mediaSession.setActive(true);
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

		// This advertised playback state is set once here and is not updated on play or pause.
		PlaybackStateCompat state = new PlaybackStateCompat.Builder()
				.setActions(
						PlaybackStateCompat.ACTION_PLAY
								| PlaybackStateCompat.ACTION_PAUSE
								| PlaybackStateCompat.ACTION_PLAY_PAUSE
								| PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
				.build();

		mediaSession.setPlaybackState(state);
		mediaSession.setCallback(new MediaSessionCompat.Callback() {
			@Override
			public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
				if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
					KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (event.getAction() != KeyEvent.ACTION_DOWN)
						return true;

					if (notificationClass == null || mediaPlayer == null) {
						return true;
					}

					switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_MEDIA_PLAY:
                            startPlay();
							break;
						case KeyEvent.KEYCODE_MEDIA_STOP:
						case KeyEvent.KEYCODE_HEADSETHOOK:
							if (!mediaPlayer.isPlaying()) {
								startPlay();
							}else {
                                pause();
							}
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
							pause();
							break;
					}
                }

				return true;
            }
		});

		// From onCreate this usually runs before start(), so the "title" placeholder and, without
		// an art URL, the default art are applied at once.
		updateMetaData(new NetworkFinishedListener() {
			@Override
			public void bitmapLoaded(Bitmap bitmap) {
			}
		});
	}

	/**
	 * Fetches art only when none is cached. Both branches set the same metadata, with the podcast
	 * title as artist, album and title, then pass the bitmap on.
	 */
	private void updateMetaData(NetworkFinishedListener listener) {
		if (albumArt == null) {
			getAlbumArtBitmap(new NetworkFinishedListener() {
				@Override
				public void bitmapLoaded(Bitmap bitmap) {
					albumArt = bitmap;
					String title = podcast != null ? podcast.getTitle() : "title";
					mediaSession.setMetadata(new MediaMetadataCompat.Builder()
							.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
							.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
							.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title)
							.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
							.build());
					listener.bitmapLoaded(bitmap);
				}
			});
		}else{
			String title = podcast != null ? podcast.getTitle() : "title";
			mediaSession.setMetadata(new MediaMetadataCompat.Builder()
					.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
					.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
					.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, title)
					.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
					.build());
			listener.bitmapLoaded(albumArt);
		}
	}

	@Override
	public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
		return super.openFileOutput(name, mode);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Removing the app's task stops the service, which leads to onDestroy.
		stopSelf();
	}

	@Override
	public void onDestroy()
	{
		// Assumes onCreate ran: the player, the receiver and audioManager are all used here
		// without checks.
		mediaPlayer.stop();
		mediaPlayer.release();
		// Released with the service; start() after onDestroy builds a new session.
		if (mediaSession != null) {
			mediaSession.release();
			mediaSessionManager = null;
		}
		unregisterReceiver(receiver);
		audioManager.abandonAudioFocus(audioFocusChangeListener);
		super.onDestroy();
		mediaPlayer = null;
	}

	@Override
    public void onCreate()
    {
       //create the service
       super.onCreate();
       // Publishes the instance to the static receiver before the player and session exist.
       instance = this;
       DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
       this.mediaPlayer = new SimpleExoPlayer.Builder(this,renderersFactory).setTrackSelector(new DefaultTrackSelector(this)).build();
       audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
       // Cleared so the next metadata or notification build fetches art again.
       this.albumArt = null;
       initMediaSession();

       IntentFilter filter = new IntentFilter();
       filter.addAction(getActionPause());
       filter.addAction(getActionPlay());
       filter.addAction(getActionForward());
       filter.addAction(getActionRewind());
       filter.addAction(getActionExit());
       filter.addAction(Intent.ACTION_MEDIA_BUTTON);
       receiver = new MediaBroadcastReceiver();
       // The three-argument registerReceiver exists from API 26; RECEIVER_NOT_EXPORTED limits
       // delivery to broadcasts from this app, such as the notification's PendingIntents.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }else{
			this.registerReceiver(receiver, filter);
		}
    }

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

    /**
     * The podcast and its file URL must be non-null. Comparing file URLs chooses between resuming
     * the loaded file and replacing the queue; when resuming, the passed items, class and bundle
     * are ignored.
     */
    public void start(final Podcast podcast, final NotificationItems notificationItems, final Class notificationClass, Bundle bundle) {

		// onDestroy leaves the player null, so the service is rebuilt before reuse, and the new
		// player is configured.
		if (mediaPlayer == null){
			onCreate();
			// Forces the replace branch, since the rebuilt player has no media.
			this.podcast = null;
		}

        instance = this;
        if (this.podcast != null && podcast.getFileURL().equals(this.podcast.getFileURL())) {
			// The same file is already loaded, so just resume playback
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26 a focus request object is used; setWillPauseWhenDucked sends duck
				// events to the listener, which pauses.
				AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
						.setWillPauseWhenDucked(true)
						.setOnAudioFocusChangeListener(audioFocusChangeListener)
						.build();
				if (audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					startPlay();
				}
			}else{
				// Playback starts only if focus is granted; a denied request leaves the player
				// paused with no notice.
				if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					startPlay();
				}
			}
		} else {
            // The new podcast's state replaces the old and the art cache is cleared.
            // configurePlayer then prepares paused, so playback waits for a later start() with the
            // same URL or a Play action.
            this.notificationClass = notificationClass;
            this.notificationItems = notificationItems;
            this.podcast = podcast;
            this.albumArt = null;
            this.bundle = bundle;
            configurePlayer();
		}
	}

	/**
	 * Pauses without abandoning focus or leaving the foreground; when a target class exists, the
	 * notification is replaced under the same id with one that offers Play.
	 */
	public void pause() {
    	this.mediaPlayer.setPlayWhenReady(false);
		if (notificationClass != null) {
			final NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			getNotification(PLAY, new NotificationLoadedListener() {
				@Override
				public void notificationLoaded(Notification notification) {
					if (nm != null) {
						nm.notify(getNotifyID(), notification);
					}
				}
			});
		}
	}

	private void startPlay() {
		// Playing again settles what a focus loss had paused.
		wantsToContinue = false;
		// Recreates the session if onDestroy cleared it.
		initMediaSession();
    	this.mediaPlayer.setPlayWhenReady(true);
		updateMetaData(new NetworkFinishedListener() {
			@Override
			public void bitmapLoaded(Bitmap bitmap) {
				getNotification(PAUSE, new NotificationLoadedListener() {
                @Override
                public void notificationLoaded(Notification notification) {
                    Intent audioIntent = new Intent(getApplicationContext(), AudioService.class);
                    audioIntent.putExtras(bundle);
                    // The start intent carries the bundle, so onStartCommand also receives the
                    // messenger. startForeground then promotes the service with the Pause
                    // notification, as startForegroundService requires.
                    ContextCompat.startForegroundService(getApplicationContext(), audioIntent);
                    startForeground(getNotifyID(), notification); //Make As priority Service And set a Notification
                }
            });
			}
		});
	}

	public int getDuration()
	{
		if (this.mediaPlayer != null)
		{
			// Milliseconds narrowed to int. Returns 0 when there is no player or the duration is
			// not known yet.
			long duration = this.mediaPlayer.getDuration();
			return duration == C.TIME_UNSET ? 0 : (int) duration;
		}
		return 0;
	}

	public int getCurrentPosition()
	{
		if (this.mediaPlayer != null)
		{
			// Narrowed to int milliseconds, which covers positions up to about 24.8 days.
			return (int) this.mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int pos)
	{
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.seekTo(pos);
		}
	}

	public boolean isPlaying()
	{
		if (this.mediaPlayer != null)
		{
			return this.mediaPlayer.isPlaying();
		}
		return false;
	}

	public Podcast getPodcast()
	{
		return this.podcast;
	}

    private void configurePlayer() {
		// Stops and clears the previous podcast's media before the new queue is built. Its track
		// listener goes first, so clearing reports no track change; the READY listener returns.
		mediaPlayer.removeListener(trackChangedListener);
		mediaPlayer.stop(true);

        String userAgent = Util.getUserAgent(this, getAppName());
        // Each item is a progressive single-file stream whose requests carry the app name in the
        // user agent.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, userAgent)).createMediaSource(Uri.parse(podcast.getFileURL()));
		MediaSource[] mediaSourceArray;

        // A non-empty sponsor URL is queued first, so it plays before the episode and sits at
        // window index 0.
        if (podcast.getSponsorFileUrl() != null && !podcast.getSponsorFileUrl().isEmpty()) {
			MediaSource sponsorMediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, userAgent)).createMediaSource(Uri.parse(podcast.getSponsorFileUrl()));
			mediaSourceArray = new MediaSource[]{sponsorMediaSource, mediaSource};
		} else {
			mediaSourceArray = new MediaSource[]{mediaSource};
		}

		concatenatingMediaSource = new ConcatenatingMediaSource(mediaSourceArray);

		// Back in place for this queue, so its READY reaches playerPrepared.
		mediaPlayer.addListener(eventListener);

        //Start In Paused State
        this.mediaPlayer.setPlayWhenReady(false);
        adjustSpeed(this.speed);
		// Preparation is asynchronous; READY arrives later through eventListener.
		mediaPlayer.prepare(concatenatingMediaSource);
    }

    /**
     * Two steps: without cached art it loads the art, caches it and calls itself again, so the
     * listener always gets a notification with art. notificationClass and podcast must be set, as
     * after start().
     */
    public void getNotification(final int state, final NotificationLoadedListener listener) {
        if (this.albumArt == null) {
            getAlbumArtBitmap(new NetworkFinishedListener() {
                @Override
                public void bitmapLoaded(Bitmap bitmap) {
                    albumArt = bitmap;
                    getNotification(state, listener);
                }
            });
        }else{
            String id = "";
            // Below API 26 channels do not exist and the empty id is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = createChannel();
            }

            // Every broadcast PendingIntent shares this request code; they stay distinct because
            // their intent actions differ.
            final int requestCode = 100;

            Intent notificationIntent = new Intent(this, this.notificationClass);
            if (this.bundle != null) {
                notificationIntent.putExtras(this.bundle);
            }

            notificationIntent.setAction(Intent.ACTION_MAIN);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent rewindIntent = new Intent(getActionRewind());
            Intent ffIntent = new Intent(getActionForward());

            Intent exitIntent = new Intent(getActionExit());

            PendingIntent exit = PendingIntent.getBroadcast(this, requestCode, exitIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent rewind = PendingIntent.getBroadcast(this, requestCode, rewindIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent ff = PendingIntent.getBroadcast(this, requestCode, ffIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Action action;
            if (state == PAUSE) {
				Intent pauseIntent = new Intent(getActionPause());
				PendingIntent pause = PendingIntent.getBroadcast(this, requestCode, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
                action = new NotificationCompat.Action(getPauseIcon(), "Pause", pause);
            }else{
				Intent playIntent = new Intent(getActionPlay());
				PendingIntent play = PendingIntent.getBroadcast(this, requestCode, playIntent, PendingIntent.FLAG_IMMUTABLE);
                action = new NotificationCompat.Action(getPlayIcon(), "Play", play);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id)
            .setContentIntent(contentIntent)
            .setContentTitle(getAppName())
            .setContentText(podcast.getTitle())
            .setSmallIcon(getLauncherIcon())
            .addAction(new NotificationCompat.Action(getRewindIcon(), "Rewind", rewind))
            .addAction(action)
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setDeleteIntent(exit)
                    .setOnlyAlertOnce(true)
            .setLargeIcon(this.albumArt)
            .addAction(new NotificationCompat.Action(getFFIcon(), "Forward", ff))
            .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView( state == PAUSE ? new int[]{0, 1, 2} : new int[]{1, 3} )
                    .setMediaSession(mediaSession.getSessionToken())
                    .setCancelButtonIntent(exit)
                    .setShowCancelButton(true));

            builder.addAction(new NotificationCompat.Action(getExitIcon(), "Exit", exit));

            listener.notificationLoaded(builder.build());
        }
    }

	/**
	 * Channel id and name are both the app name, at low importance; this runs on every build, and
	 * creating a channel with an existing id keeps that channel.
	 */
	private synchronized String createChannel() {

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		String name = getAppName();
		int importance = NotificationManager.IMPORTANCE_LOW;

		NotificationChannel channel =
				new NotificationChannel(name, name, importance);

		channel.enableLights(true);
		channel.setLightColor(Color.BLUE);

		if (notificationManager != null) {
			notificationManager.createNotificationChannel(channel);
		} else {
			// Without a NotificationManager the service stops itself, yet the name is still
			// returned.
			stopSelf();
		}
		return name;
	}

    @Override
    public void playerPrepared() {
		// A messenger in the bundle takes precedence over the one from onStartCommand; the bundle
		// given to start() must be non-null.
		Messenger messenger = this.bundle.getParcelable(AUDIO_HANDLER);
		if (messenger != null) {
			this.messenger = messenger;
		}
        Message msg = Message.obtain();
		msg.arg1 = PLAYER_PREPARED;
        try {
            if (this.messenger != null) {
                this.messenger.send(msg);
				// The listener swap happens only after a message was sent, so without a messenger
				// every READY calls back here again.
				if (this.mediaPlayer != null) {
					this.mediaPlayer.removeListener(eventListener);
					this.mediaPlayer.addListener(trackChangedListener);

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onTrackChanged(int eventType) {
		// Uses the same messenger lookup as playerPrepared, and a RemoteException is only logged.
		Messenger messenger = this.bundle.getParcelable(AUDIO_HANDLER);
		if (messenger != null) {
			this.messenger = messenger;
		}
		Message msg = Message.obtain();
		msg.arg1 = eventType;
        try {
            if (this.messenger != null) {
                this.messenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void adjustSpeed(float speed) {
		// Stored even without a player so configurePlayer applies it to the next queue;
		// PlaybackParameters needs a positive speed.
		this.speed = speed;
    	if (this.mediaPlayer != null) {
			PlaybackParameters param = new PlaybackParameters(speed);
			this.mediaPlayer.setPlaybackParameters(param);
		}
	}

	public float getSpeed()
	{
		return this.speed;
	}
}
