package com.belnotia.mobile;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.ByteBuffer;

/**
 * The host's audio output. Robolectric's AudioTrack counts each byte as played the moment it is
 * written; a device's track takes no more than its buffer holds and plays it at its sample rate.
 * This one does the same on Robolectric's clock, so a player's position moves with that clock.
 */
@Implements(AudioTrack.class)
public class ShadowPlayingAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;

    private long writtenFrames;
    private double playedFrames;
    private long lastTime = -1;
    private boolean started;

    @Implementation
    @Override
    protected void play() {
        advance();
        super.play();
        started = true;
    }

    @Implementation
    protected void pause() {
        advance();
        reflector(AudioTrackReflector.class, track).pause();
    }

    @Implementation
    protected void stop() {
        advance();
        reflector(AudioTrackReflector.class, track).stop();
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        started = false;
        writtenFrames = 0;
        playedFrames = 0;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        advance();
        return (int) playedFrames;
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
        int taken = room(size);
        return super.native_write_byte(data, offset, taken, format, blocking) > 0 ? written(taken) : 0;
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        int taken = room(size);
        return super.native_write_native_bytes(data, position, taken, format, blocking) > 0 ? written(taken) : 0;
    }

    /** The bytes of size that fit in the track's buffer now, in whole frames. */
    private int room(int size) {
        advance();
        long free = track.getBufferSizeInFrames() - (writtenFrames - (long) playedFrames);
        return (int) Math.max(0, Math.min(size / frameSize(), free)) * frameSize();
    }

    private int written(int bytes) {
        writtenFrames += bytes / frameSize();
        return bytes;
    }

    /**
     * Plays the time passed since the last look, up to what was written: while playing, and after
     * a stop the rest of what was written, as a streaming track does.
     */
    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (lastTime >= 0 && started && track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
            playedFrames = Math.min(writtenFrames, playedFrames + (now - lastTime) * track.getSampleRate() / 1000.0);
        }
        lastTime = now;
    }

    /** 16-bit PCM, as the player writes it. */
    private int frameSize() {
        return track.getChannelCount() * 2;
    }

    @ForType(AudioTrack.class)
    interface AudioTrackReflector {
        @Direct
        void pause();

        @Direct
        void stop();
    }
}
