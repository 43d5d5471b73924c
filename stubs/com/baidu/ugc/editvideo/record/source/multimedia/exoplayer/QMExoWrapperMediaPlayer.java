package com.baidu.ugc.editvideo.record.source.multimedia.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.engine.player.impl.DefaultMediaPlayerCore;

import java.io.IOException;
import java.util.Map;

// Stand-in for the player engine's com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.QMExoWrapperMediaPlayer
// (an ExoPlayer wrapper). It decodes nothing: play state, position, speed, volume and the
// listeners come from a DefaultMediaPlayerCore inside.
public class QMExoWrapperMediaPlayer implements IMediaPlayer, IPlayer {
    private final DefaultMediaPlayerCore core = new DefaultMediaPlayerCore();
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IPlayer.OnPlayerErrorListener playerErrorListener;
    private IPlayer.OnPlayerVideoSizeChangedListener videoSizeListener;

    public QMExoWrapperMediaPlayer() {
        core.setOnPreparedListener(new MediaPlayerCore.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerCore mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared(QMExoWrapperMediaPlayer.this);
                }
            }
        });
        core.setOnCompletionListener(new MediaPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerCore mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(QMExoWrapperMediaPlayer.this);
                }
            }
        });
        core.setOnErrorListener(new MediaPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerCore mp, int what, int extra) {
                boolean handled = false;
                if (errorListener != null) {
                    handled = errorListener.onError(QMExoWrapperMediaPlayer.this, what, extra);
                }
                if (playerErrorListener != null) {
                    handled |= playerErrorListener.onError(QMExoWrapperMediaPlayer.this, what, extra,
                            new IOException("cannot play the source"));
                }
                return handled;
            }
        });
        core.setOnVideoSizeChangedListener(new MediaPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerCore mp, int width, int height, int sarNum, int sarDen) {
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    public void setDataSource(String path) throws IOException {
        core.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        core.setDataSource(context, uri, headers);
    }

    public void setSurface(Surface surface) {
        core.setSurface(surface);
    }

    public void prepareAsync() {
        core.prepareAsync();
    }

    @Override
    public void start() {
        core.start();
    }

    @Override
    public void pause() {
        core.pause();
    }

    public void stop() {
        core.stop();
    }

    public void reset() {
        core.reset();
    }

    public void release() {
        core.release();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        playerErrorListener = null;
        videoSizeListener = null;
    }

    @Override
    public void seekTo(long position) {
        core.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return core.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return core.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return core.getDuration();
    }

    @Override
    public void setLooping(boolean looping) {
        core.setLooping(looping);
    }

    public void setPlaybackSpeed(float speed) {
        core.applySpeed(speed);
    }

    public float getPlaybackSpeed() {
        return core.getSpeed();
    }

    public void setVolume(float volume) {
        core.setVolume(volume, volume);
    }

    @Override
    public void setVolume(float left, float right) {
        core.setVolume(left, right);
    }

    public float getVolume() {
        return core.getVolume();
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnPlayerErrorListener(IPlayer.OnPlayerErrorListener listener) {
        playerErrorListener = listener;
    }

    @Override
    public void setOnPlayerVideoSizeChangedListener(IPlayer.OnPlayerVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }
}
