package com.baidu.ugc.engine.player.impl;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

import java.io.File;
import java.io.IOException;
import java.util.Map;

// Stand-in for the player engine's com.baidu.ugc.engine.player.impl.DefaultMediaPlayerCore: a
// player core that decodes nothing. It keeps the play state, the position (a clock that runs while
// playing, times the speed), the volume and looping, reads the duration and video size of a local
// file through MediaMetadataRetriever where the platform can (else 0), and calls its listeners
// where a player would: prepared after prepareAsync, progress while playing and after each seek,
// completion (or a loop back to 0) at the end, an error for a missing file.
public class DefaultMediaPlayerCore implements MediaPlayerCore, PlayerCore {
    /** android.media.MediaPlayer's codes, used for the error of a missing source. */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    /** How often progress is reported while playing, in ms. */
    public static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler handler;
    private Context context;
    private Uri uri;
    private String path;
    private Surface surface;
    private volatile int state = STATE_IDLE;
    private boolean looping;
    private boolean active = true;
    private float speed = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long basePosition;
    private long baseUptime;
    private int prepareToken;

    private MediaPlayerCore.OnPreparedListener preparedListener;
    private MediaPlayerCore.OnCompletionListener completionListener;
    private MediaPlayerCore.OnErrorListener errorListener;
    private MediaPlayerCore.OnInfoListener infoListener;
    private MediaPlayerCore.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayerCore.OnProgressListener progressListener;
    private MediaPlayerCore.OnTextListener textListener;
    private MediaPlayerCore.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayerCore.OnPlaybackStatusListener playbackStatusListener;
    private PlayerCore.OnPreparedListener corePreparedListener;
    private PlayerCore.OnCompletionListener coreCompletionListener;
    private PlayerCore.OnErrorListener coreErrorListener;
    private PlayerCore.OnInfoListener coreInfoListener;
    private PlayerCore.OnStateChangedListener coreStateListener;
    private PlayerCore.OnVideoSizeChangedListener coreVideoSizeListener;
    private PlayerCore.OnPlayerStateListener corePlayerStateListener;
    private PlayerCore.OnSeekCompleteListener coreSeekCompleteListener;
    private PlayerCore.OnBufferingUpdateListener coreBufferingListener;
    private PlayerCore.OnRenderListener coreRenderListener;

    public DefaultMediaPlayerCore() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public DefaultMediaPlayerCore(Context context) {
        this();
        this.context = context;
    }

    // ---- source and preparation ----

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.path = path;
        this.uri = path == null ? null : Uri.fromFile(new File(path));
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (context != null) {
            this.context = context;
        }
        this.uri = uri;
        this.path = null;
        if (uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()))) {
            this.path = uri.getPath();
        }
    }

    public String getDataSourcePath() {
        return path;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public void onSurfaceReady() {
        if (coreRenderListener != null && state >= STATE_PREPARED) {
            coreRenderListener.onRender(this);
        }
    }

    @Override
    public void prepareAsync() {
        if (state != STATE_IDLE && state != STATE_ERROR) {
            return;
        }
        setState(STATE_PREPARING);
        final int token = ++prepareToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token != prepareToken || state != STATE_PREPARING) {
                    return;
                }
                if (uri == null || (path != null && !new File(path).exists())) {
                    setState(STATE_ERROR);
                    fireError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    return;
                }
                readMetadata();
                basePosition = 0;
                setState(STATE_PREPARED);
                if (preparedListener != null) {
                    preparedListener.onPrepared(DefaultMediaPlayerCore.this);
                }
                if (corePreparedListener != null) {
                    corePreparedListener.onPrepared(DefaultMediaPlayerCore.this);
                }
                if (videoWidth > 0 && videoHeight > 0) {
                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged(DefaultMediaPlayerCore.this, videoWidth, videoHeight, 1, 1);
                    }
                    if (coreVideoSizeListener != null) {
                        coreVideoSizeListener.onVideoSizeChanged(videoWidth, videoHeight);
                    }
                }
            }
        });
    }

    private void readMetadata() {
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            if (path != null) {
                retriever.setDataSource(path);
            } else if (context != null) {
                retriever.setDataSource(context, uri);
            } else {
                return;
            }
            duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Throwable e) {
            // the platform can't read it: duration and size stay 0
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- transport ----

    @Override
    public void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        if (state == STATE_COMPLETED) {
            basePosition = 0;
        }
        baseUptime = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
        scheduleTick();
    }

    @Override
    public void pause() {
        if (state != STATE_PLAYING) {
            return;
        }
        basePosition = getCurrentPosition();
        setState(STATE_PAUSED);
        handler.removeCallbacks(tick);
    }

    @Override
    public void stop() {
        if (state == STATE_PLAYING) {
            basePosition = getCurrentPosition();
        }
        handler.removeCallbacks(tick);
        if (state != STATE_IDLE && state != STATE_ERROR) {
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacks(tick);
        prepareToken++;
        uri = null;
        path = null;
        basePosition = 0;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        reset();
        surface = null;
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        videoSizeListener = null;
        progressListener = null;
        textListener = null;
        seekCompleteListener = null;
        playbackStatusListener = null;
        corePreparedListener = null;
        coreCompletionListener = null;
        coreErrorListener = null;
        coreInfoListener = null;
        coreStateListener = null;
        coreVideoSizeListener = null;
        corePlayerStateListener = null;
        coreSeekCompleteListener = null;
        coreBufferingListener = null;
        coreRenderListener = null;
    }

    @Override
    public void seekTo(long position) {
        if (state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR) {
            return;
        }
        long target = Math.max(0, position);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        basePosition = target;
        baseUptime = SystemClock.uptimeMillis();
        if (state == STATE_COMPLETED) {
            setState(STATE_PAUSED);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(DefaultMediaPlayerCore.this);
                }
                if (coreSeekCompleteListener != null) {
                    coreSeekCompleteListener.onSeekComplete(DefaultMediaPlayerCore.this);
                }
                fireProgress();
            }
        });
    }

    @Override
    public void seekToPosition(long position) {
        seekTo(position);
    }

    @Override
    public void seekToNearEnd() {
        seekTo(duration > 0 ? (long) (duration * 0.99) : 0);
    }

    @Override
    public void setPosition(long position) {
        seekTo(position);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            if (duration > 0 && getCurrentPosition() >= duration) {
                if (looping) {
                    basePosition = 0;
                    baseUptime = SystemClock.uptimeMillis();
                    fireProgress();
                    scheduleTick();
                } else {
                    basePosition = duration;
                    setState(STATE_COMPLETED);
                    fireProgress();
                    if (completionListener != null) {
                        completionListener.onCompletion(DefaultMediaPlayerCore.this);
                    }
                    if (coreCompletionListener != null) {
                        coreCompletionListener.onCompletion(DefaultMediaPlayerCore.this);
                    }
                }
                return;
            }
            fireProgress();
            scheduleTick();
        }
    };

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        long delay = PROGRESS_INTERVAL_MS;
        if (duration > 0) {
            long left = (long) ((duration - getCurrentPosition()) / Math.max(speed, 0.01f));
            delay = Math.max(1, Math.min(delay, left));
        }
        handler.postDelayed(tick, delay);
    }

    private void fireProgress() {
        if (progressListener != null) {
            progressListener.onProgress(this);
        }
    }

    private void fireError(int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(this, what, extra);
        }
        if (coreErrorListener != null) {
            coreErrorListener.onError(this, what, extra, new IOException("cannot open " + uri));
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (coreStateListener != null) {
            coreStateListener.onStateChanged(this, newState);
        }
        if (corePlayerStateListener != null) {
            corePlayerStateListener.onPlayerStateChanged(this, newState, 0);
        }
        if (playbackStatusListener != null) {
            playbackStatusListener.onPlaybackStatusChanged(newState);
        }
    }

    // ---- state ----

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public long getCurrentPosition() {
        long pos = basePosition;
        if (state == STATE_PLAYING) {
            pos += (long) ((SystemClock.uptimeMillis() - baseUptime) * speed);
        }
        if (duration > 0 && pos > duration) {
            pos = duration;
        }
        return pos;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean applySpeed(float speed) {
        if (speed <= 0) {
            return false;
        }
        basePosition = getCurrentPosition();
        baseUptime = SystemClock.uptimeMillis();
        this.speed = speed;
        if (state == STATE_PLAYING) {
            scheduleTick();
        }
        return true;
    }

    @Override
    public float getVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    @Override
    public boolean setVolume(float volume) {
        setVolume(volume, volume);
        return true;
    }

    @Override
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    @Override
    public void setPlaybackVolume(float volume) {
        setVolume(volume, volume);
    }

    @Override
    public void setStereoVolume(float left, float right) {
        setVolume(left, right);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    // ---- listeners ----

    @Override
    public void setOnPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setCompletionListener(MediaPlayerCore.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setErrorListener(MediaPlayerCore.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setInfoListener(MediaPlayerCore.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setVideoSizeListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setSeekCompleteListener(MediaPlayerCore.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setPlaybackStatusListener(MediaPlayerCore.OnPlaybackStatusListener listener) {
        playbackStatusListener = listener;
    }

    @Override
    public void setOnProgressListener(MediaPlayerCore.OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOnTextListener(MediaPlayerCore.OnTextListener listener) {
        textListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerCore.OnPreparedListener listener) {
        corePreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(PlayerCore.OnCompletionListener listener) {
        coreCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerCore.OnErrorListener listener) {
        coreErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(PlayerCore.OnInfoListener listener) {
        coreInfoListener = listener;
    }

    @Override
    public void setOnStateChangedListener(PlayerCore.OnStateChangedListener listener) {
        coreStateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerCore.OnVideoSizeChangedListener listener) {
        coreVideoSizeListener = listener;
    }

    @Override
    public void setOnPlayerStateListener(PlayerCore.OnPlayerStateListener listener) {
        corePlayerStateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(PlayerCore.OnSeekCompleteListener listener) {
        coreSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerCore.OnBufferingUpdateListener listener) {
        coreBufferingListener = listener;
    }

    @Override
    public void setOnRenderListener(PlayerCore.OnRenderListener listener) {
        coreRenderListener = listener;
    }
}
