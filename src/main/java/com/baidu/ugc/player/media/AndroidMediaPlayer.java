/*
 * Adapts the platform android.media.MediaPlayer to the BasePlayer listener contract. The
 * constructor creates one platform player on the music stream and one inner listener object that
 * receives all seven platform callbacks. That object re-raises each event through BasePlayer's
 * fire methods, which reach whatever listeners the caller registered. Start reports status 1 to
 * the state listener; pause, stop and non-looping completion report 2. Speed stays at 1, and
 * release frees the platform player before dropping every listener.
 */
package com.baidu.ugc.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class AndroidMediaPlayer extends BasePlayer {

    /**
     * One object serves every platform callback, so attaching and detaching put the same
     * reference, or null, into all seven slots.
     */
    private final MediaPlayerListener playerListener;
    private MediaPlayer mediaPlayer;

    public AndroidMediaPlayer() {
        // The platform player and the listener exist from construction, so every method can use
        // mediaPlayer directly without a null check.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.playerListener = new MediaPlayerListener(this);
        // Listeners are attached only after playerListener is assigned; calling attachListeners
        // earlier would register null in each slot.
        attachListeners();
    }

    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(playerListener);
        mediaPlayer.setOnBufferingUpdateListener(playerListener);
        mediaPlayer.setOnCompletionListener(playerListener);
        mediaPlayer.setOnSeekCompleteListener(playerListener);
        mediaPlayer.setOnVideoSizeChangedListener(playerListener);
        mediaPlayer.setOnErrorListener(playerListener);
        mediaPlayer.setOnInfoListener(playerListener);
    }

    private void detachListeners() {
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnInfoListener(null);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The cast to int keeps only the low 32 bits, so positions above Integer.MAX_VALUE
        // milliseconds (about 24.8 days) do not survive it.
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setPosition(long msec) {
        // Here setPosition and seekTo are the same operation.
        seekTo(msec);
    }

    @Override
    public boolean applySpeed(float speed) {
        // Speed cannot be changed: applySpeed reports false and getSpeed always returns 1.
        return false;
    }

    @Override
    public float getSpeed() {
        return 1f;
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public float getVolume() {
        return 1.0f;
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
        // The same status 2 is sent for pause, stop and a non-looping completion.
        fireStateChanged(2);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        // The platform player is released first, then its callbacks are unhooked, then
        // BasePlayer's registered listeners are cleared so no later event reaches them.
        mediaPlayer.release();
        detachListeners();
        clearListeners();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException,
            IllegalStateException {
        // The path is encoded, parsed into a Uri and routed through the Context/Uri overload with
        // a null context and null headers.
        setDataSource(null, Uri.parse(Uri.encode(path)), null);
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
        fireStateChanged(1);
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
        fireStateChanged(2);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The platform player receives only the path component of the uri; the context and headers
        // are not passed on.
        super.setDataSource(context, uri, headers);
        mediaPlayer.setDataSource(uri.getPath());
    }

    /**
     * The status listener passed here is not stored.
     */
    @Override
    public void setPlaybackStatusListener(MediaPlayerCore.OnPlaybackStatusListener statusListener) {
    }

    /**
     * A non-static inner class, so its fire and state calls run on the enclosing
     * AndroidMediaPlayer. Each callback returns early when the weak reference yields null.
     */
    private class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

        public final WeakReference<AndroidMediaPlayer> playerRef;
        /**
         * Set by the first onError and cleared on each onPrepared, so at most one error per
         * preparation is forwarded.
         */
        private boolean errorReported;

        public MediaPlayerListener(AndroidMediaPlayer player) {
            this.playerRef = new WeakReference<AndroidMediaPlayer>(player);
            resetErrorState();
        }

        private void resetErrorState() {
            errorReported = false;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            AndroidMediaPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            fireBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AndroidMediaPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            // Looping uses BasePlayer's flag, not the platform's. A looped completion rewinds to
            // 0, starts again (reporting state 1) and fires the restart listener instead of
            // completion.
            if (isLooping()) {
                seekTo(0);
                start();
                fireRestart();
            } else {
                fireStateChanged(2);
                fireCompletion();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false marks the error as unhandled for the platform player, which then
            // calls its completion listener.
            if (errorReported) {
                return false; // Only report the first error of the video.
            }
            errorReported = true;
            boolean handled = false;
            AndroidMediaPlayer player = playerRef.get();
            if (player != null) {
                // handled is true if either BasePlayer listener claims the error; the platform
                // supplies no exception, so null is passed.
                handled = fireError(what, extra, null);
            }
            return handled;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            AndroidMediaPlayer player = playerRef.get();
            if (player != null) {
                return fireInfo(what, extra);
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The flag is reset before the weak reference check, so a new preparation re-enables
            // error reporting even when the event itself is dropped.
            resetErrorState();
            AndroidMediaPlayer player = playerRef.get();
            if (player == null) {
                return;
            }

            firePrepared();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            AndroidMediaPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            fireSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            AndroidMediaPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            // The platform reports no sample aspect ratio here, so 1:1 is passed.
            fireVideoSizeChanged(width, height, 1, 1);
        }
    }
}
