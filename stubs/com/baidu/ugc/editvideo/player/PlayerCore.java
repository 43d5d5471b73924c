package com.baidu.ugc.editvideo.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

import java.io.IOException;
import java.util.Map;

// Stand-in for the edit engine's interface com.baidu.ugc.editvideo.player.PlayerCore: the player
// that the edit preview drives (speed, position, surface) with its own listener types.
public interface PlayerCore {
    interface OnPreparedListener {
        void onPrepared(PlayerCore player);
    }

    interface OnCompletionListener {
        void onCompletion(PlayerCore player);
    }

    interface OnErrorListener {
        boolean onError(PlayerCore player, int what, int extra, Exception e);
    }

    interface OnInfoListener {
        boolean onInfo(PlayerCore player, int what, int extra);
    }

    interface OnStateChangedListener {
        void onStateChanged(PlayerCore player, int state);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(PlayerCore player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(PlayerCore player);
    }

    interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerCore player, int state, int extra);
    }

    /** Called when a frame has been put on the surface. */
    interface OnRenderListener {
        void onRender(PlayerCore player);
    }

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setSurface(Surface surface);

    void onSurfaceReady();

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    void setPosition(long position);

    boolean isPlaying();

    void setLooping(boolean looping);

    long getCurrentPosition();

    long getDuration();

    int getState();

    boolean applySpeed(float speed);

    float getSpeed();

    float getVolume();

    void setVolume(float left, float right);

    void setActive(boolean active);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setPreparedListener(MediaPlayerCore.OnPreparedListener listener);

    void setCompletionListener(MediaPlayerCore.OnCompletionListener listener);

    void setErrorListener(MediaPlayerCore.OnErrorListener listener);

    void setInfoListener(MediaPlayerCore.OnInfoListener listener);

    void setSeekCompleteListener(MediaPlayerCore.OnSeekCompleteListener listener);

    void setVideoSizeListener(MediaPlayerCore.OnVideoSizeChangedListener listener);

    void setPlaybackStatusListener(MediaPlayerCore.OnPlaybackStatusListener listener);
}
