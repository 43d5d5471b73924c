package com.baidu.ugc.editvideo.record.source.multimedia.player.core;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.baidu.ugc.editvideo.player.PlayerCore;

import java.io.IOException;
import java.util.Map;

// Stand-in for the player engine's interface
// com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore: a media player
// core with its listeners. Player states: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
// 5 completed, -1 error.
public interface MediaPlayerCore {
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_COMPLETED = 5;

    interface OnPreparedListener {
        void onPrepared(MediaPlayerCore mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerCore mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerCore mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayerCore mp, int what, int extra);
    }

    /** Called while playing, and once after each seek has landed. */
    interface OnProgressListener {
        void onProgress(MediaPlayerCore mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerCore mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerCore mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerCore mp);
    }

    interface OnRestartListener {
        void onRestart();
    }

    /** Timed text found in the media. */
    interface OnTextListener {
        void onText(MediaPlayerCore mp, String text);
    }

    interface OnPlaybackStatusListener {
        void onPlaybackStatusChanged(int status);
    }

    /** One listener for all events of a player. */
    interface PlayerListener {
        void onPrepared();

        void onCompletion();

        boolean onError(int what, int extra, Exception e);

        boolean onInfo(int what, int extra);

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onStateChanged(int state);

        void onVideoSizeChanged(int width, int height, int sarNum, float sarDen);
    }

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void stop() throws IllegalStateException;

    void reset();

    void release();

    void seekTo(long position);

    void seekToPosition(long position);

    void seekToNearEnd();

    boolean isPlaying();

    void setLooping(boolean looping);

    long getCurrentPosition();

    long getDuration();

    int getPlayerState();

    float getSpeed();

    float getVolume();

    boolean setVolume(float volume);

    void setPlaybackVolume(float volume);

    void setStereoVolume(float left, float right);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnProgressListener(OnProgressListener listener);

    void setOnTextListener(OnTextListener listener);

    void setOnErrorListener(PlayerCore.OnErrorListener listener);

    void setOnInfoListener(PlayerCore.OnInfoListener listener);

    void setOnPlayerStateListener(PlayerCore.OnPlayerStateListener listener);

    void setOnSeekCompleteListener(PlayerCore.OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(PlayerCore.OnBufferingUpdateListener listener);

    void setOnRenderListener(PlayerCore.OnRenderListener listener);
}
