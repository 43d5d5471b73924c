/*
 * Shared listener registry and event dispatch for players that implement both MediaPlayerCore and
 * PlayerCore. Each event kind has one MediaPlayerCore slot plus the combined PlayerListener.
 * Subclasses raise events through the final fire methods, which call the slot first and then the
 * combined listener. The PlayerCore setters wrap their argument in an adapter stored in the same
 * slot, so registering through either interface replaces the other's listener for that event.
 * Looping is only a stored flag that subclasses read.
 */
package com.baidu.ugc.player.media;

import android.content.Context;
import android.net.Uri;

import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

import java.io.IOException;
import java.util.Map;

public abstract class BasePlayer implements MediaPlayerCore, PlayerCore {
    private MediaPlayerCore.OnBufferingUpdateListener bufferingListener;
    private MediaPlayerCore.OnCompletionListener completionListener;
    private MediaPlayerCore.OnErrorListener errorListener;
    private MediaPlayerCore.OnInfoListener infoListener;
    private MediaPlayerCore.OnPreparedListener preparedListener;
    private MediaPlayerCore.OnRestartListener restartListener;
    private MediaPlayerCore.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayerCore.OnVideoSizeChangedListener videoSizeListener;
    /**
     * A combined listener that receives each event after its per-event slot; it is protected so
     * subclasses can assign it.
     */
    protected MediaPlayerCore.PlayerListener listener;
    /**
     * Receives the status codes from fireStateChanged; these codes are not stored in state.
     */
    protected PlayerCore.OnStateChangedListener stateListener;
    /**
     * Starts at 1 and changes only through setState, which also notifies the combined listener;
     * fireStateChanged leaves it untouched.
     */
    private int state = 1;
    private boolean looping;

    protected final void fireBufferingUpdate(int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(this, percent);
        }
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    protected final void fireCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Both listeners are called even when the first handles the error. The result is the OR of
     * their answers, and false when neither is registered.
     */
    protected final boolean fireError(int what, int extra, Exception e) {
        boolean handled = false;
        if (errorListener != null) {
            if (errorListener.onError(this, what, extra)) {
                handled = true;
            }
        }
        if (listener != null) {
            if (listener.onError(what, extra, e)) {
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Same rule as fireError: both listeners are called and either one returning true makes the
     * result true.
     */
    protected final boolean fireInfo(int what, int extra) {
        boolean handled = false;
        if (infoListener != null) {
            if (infoListener.onInfo(this, what, extra)) {
                handled = true;
            }
        }
        if (listener != null) {
            if (listener.onInfo(what, extra)) {
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Restart has only the slot listener; the combined listener gets nothing when playback loops.
     */
    protected final void fireRestart() {
        if (restartListener != null) {
            restartListener.onRestart();
        }
    }

    protected final void fireStateChanged(int status) {
        if (stateListener != null) {
            stateListener.onStateChanged(this, status);
        }
    }

    protected final void firePrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (listener != null) {
            listener.onPrepared();
        }
    }

    protected final void fireSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    protected final void notifyStateChanged() {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * sarDen goes as a float to the combined listener but is truncated to int for the slot
     * listener, so 1.5 becomes 1.
     */
    protected final void fireVideoSizeChanged(int width, int height, int sarNum, float sarDen) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height, sarNum, (int)sarDen);
        }
        if (listener != null) {
            listener.onVideoSizeChanged(width, height, sarNum, sarDen);
        }
    }

    /**
     * Clears every listener slot, including stateListener and the combined listener; state and
     * looping keep their values.
     */
    public void clearListeners() {
        preparedListener = null;
        completionListener = null;
        bufferingListener = null;
        seekCompleteListener = null;
        videoSizeListener = null;
        errorListener = null;
        infoListener = null;
        stateListener = null;
        restartListener = null;
        listener = null;
    }

    protected void setState(int state) {
        this.state = state;
        notifyStateChanged();
    }

    @Override
    public void setInfoListener(MediaPlayerCore.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setOnPreparedListener(final PlayerCore.OnPreparedListener prepared) {
        // The wrapper is installed even when prepared is null and then ignores the event. Passing
        // null therefore still replaces any slot listener registered earlier.
        setPreparedListener(new MediaPlayerCore.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerCore mp) {
                if (prepared == null) {
                    return;
                }
                prepared.onPrepared(BasePlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final PlayerCore.OnVideoSizeChangedListener videoSize) {
        setVideoSizeListener(new MediaPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerCore mp, int width, int height, int sarNum,
                    int sarDen) {
                if (videoSize == null) {
                    return;
                }
                // The sample aspect ratio values are dropped for PlayerCore listeners.
                videoSize.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void setOnStateChangedListener(PlayerCore.OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setOnErrorListener(final PlayerCore.OnErrorListener error) {
        setErrorListener(new MediaPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerCore mp, int what, int extra) {
                if (error == null) {
                    return false;
                }
                // MediaPlayerCore errors carry no exception, so a new Exception is built for each
                // error; it holds only the stack at dispatch time.
                return error.onError(BasePlayer.this, what, extra, new Exception());
            }
        });
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean setVolume(float volume) {
        // Mono volume applies the same value to both channels and always reports success.
        setVolume(volume, volume);
        return true;
    }

    @Override
    public void setCompletionListener(MediaPlayerCore.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void setPreparedListener(MediaPlayerCore.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void setSeekCompleteListener(MediaPlayerCore.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public void setErrorListener(MediaPlayerCore.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setOnCompletionListener(final PlayerCore.OnCompletionListener completion) {
        setCompletionListener(new MediaPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerCore mp) {
                if (completion == null) {
                    return;
                }
                completion.onCompletion(BasePlayer.this);
            }
        });
    }

    @Override
    public void setVideoSizeListener(MediaPlayerCore.OnVideoSizeChangedListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    }

    @Override
    public void onSurfaceReady() {

    }

    @Override
    public void setOnInfoListener(final PlayerCore.OnInfoListener info) {
        setInfoListener(new MediaPlayerCore.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayerCore mp, int what, int extra) {
                if (info == null) {
                    return false;
                }
                // The PlayerCore listener's result is ignored, so info routed through it is never
                // reported as handled.
                info.onInfo(BasePlayer.this, what, extra);
                return false;
            }
        });
    }

    // ---- the MediaPlayerCore forms of the same listeners and controls ----

    @Override
    public void setOnPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        // These overloads store the listener straight into the slots the PlayerCore wrappers use,
        // so the latest registration of either form wins.
        setPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.OnCompletionListener listener) {
        setCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.OnErrorListener listener) {
        setErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.OnInfoListener listener) {
        setInfoListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        setVideoSizeListener(listener);
    }

    /** Shares the slot of setSeekCompleteListener, like the other PlayerCore wrappers. */
    @Override
    public void setOnSeekCompleteListener(final PlayerCore.OnSeekCompleteListener seekComplete) {
        setSeekCompleteListener(new MediaPlayerCore.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayerCore mp) {
                if (seekComplete != null) {
                    seekComplete.onSeekComplete(BasePlayer.this);
                }
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final PlayerCore.OnBufferingUpdateListener buffering) {
        // Assigned to the field directly; the wrapper forwards nothing when buffering is null.
        bufferingListener = new MediaPlayerCore.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayerCore mp, int percent) {
                if (buffering != null) {
                    buffering.onBufferingUpdate(BasePlayer.this, percent);
                }
            }
        };
    }

    /** These players report no progress, timed text, rendered frames or player states. */
    @Override
    public void setOnProgressListener(MediaPlayerCore.OnProgressListener listener) {
    }

    @Override
    public void setOnTextListener(MediaPlayerCore.OnTextListener listener) {
    }

    @Override
    public void setOnRenderListener(PlayerCore.OnRenderListener listener) {
    }

    @Override
    public void setOnPlayerStateListener(PlayerCore.OnPlayerStateListener listener) {
    }

    /**
     * Accepted and ignored.
     */
    @Override
    public void setActive(boolean active) {
    }

    @Override
    public int getPlayerState() {
        // Returns the int from setState, not the codes sent through fireStateChanged.
        return getState();
    }

    @Override
    public void seekToPosition(long position) {
        seekTo(position);
    }

    /** Just before the end (99% of the duration). */
    @Override
    public void seekToNearEnd() {
        // The product is truncated: a 10000 ms duration seeks to 9900, and a zero duration seeks
        // to 0.
        seekTo((long) (getDuration() * 0.99));
    }

    @Override
    public void setPlaybackVolume(float volume) {
        // Same effect as setVolume(float) without a return value.
        setVolume(volume, volume);
    }

    /**
     * Forwards the two channel volumes unchanged.
     */
    @Override
    public void setStereoVolume(float left, float right) {
        setVolume(left, right);
    }
}
