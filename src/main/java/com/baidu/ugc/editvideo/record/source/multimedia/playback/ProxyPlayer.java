/*
 * Wraps a MediaPlayerCore, taken from the user info provider when it supplies one and otherwise a
 * default core, and forwards most calls to it. It registers itself as the inner player's progress
 * listener. This lets it hold back start() while a seek is in flight, then run the held start and
 * any stored near-end seek once progress arrives, before passing the callback on to the caller's
 * listener. seeking, startPending and pendingSeekPosition are the state shared between the seek
 * methods, start and onProgress.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.playback;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UserInfoProvider;
import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.engine.player.impl.DefaultMediaPlayerCore;

import java.io.IOException;
import java.util.Map;

public class ProxyPlayer implements MediaPlayerCore, MediaPlayerCore.OnProgressListener {
    private boolean seeking;
    private MediaPlayerCore player;
    private long pendingSeekPosition;
    private boolean startPending;
    private MediaPlayerCore.OnProgressListener progressListener;

    public ProxyPlayer() {
        /*
         * 播放器由外层提供
         */

        UserInfoProvider provider = CaptureEnvironment.getInstance().getUserInfoProvider();
        if (provider != null) {
            this.player = provider.getLoginData();
        }

        // Falls back to the default core when the provider is missing or returns null.
        if (player == null) {
            player = new DefaultMediaPlayerCore();
        }

        // 进度监听增加逻辑处理
        setOnProgressListener(this);
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /**
     * Clamps the position into the range from 0 to the duration, e.g. -50 becomes 0 and 7000 with
     * duration 6000 becomes 6000. It then marks a seek in flight until the next progress callback.
     */
    @Override
    public void seekTo(long position) {
        if (position < 0) {
            position = 0;
        }

        if (position > getDuration()) {
            position = getDuration();
        }
        // 标记 seek 中, 回调前推迟 start
        seeking = true;
        player.seekTo(position);
    }

    @Override
    public void setStereoVolume(float left, float right) {
        player.setStereoVolume(left, right);
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public int getPlayerState() {
        return player.getPlayerState();
    }

    @Override
    public void setPlaybackVolume(float leftVolume) {
        player.setPlaybackVolume(leftVolume);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    /**
     * Uses the same clamping and seek flag as seekTo; seekToNearEnd and onProgress go through this
     * entry.
     */
    @Override
    public void seekToPosition(long position) {
        if (position < 0) {
            position = 0;
        }
        if (position > getDuration()) {
            position = getDuration();
        }
        seeking = true;
        player.seekTo(position);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public boolean setVolume(float leftVolume) {
        return player.setVolume(leftVolume);
    }

    /** Both channels at once (the music widget's form). */
    public void setVolume(float leftVolume, float rightVolume) {
        player.setStereoVolume(leftVolume, rightVolume);
    }

    /** The volume of this player's track in a two-track mix (original or accompaniment). */
    public void setTrackVolume(float volume) {
        player.setPlaybackVolume(volume);
    }

    /** Playback rate of the inner player, where its core can change speed. */
    public void setPlaybackRate(float rate) {
        // Ignored when the inner core is not a PlayerCore.
        if (player instanceof PlayerCore) {
            ((PlayerCore) player).applySpeed(rate);
        }
    }

    @Override
    public void setOnPlayerStateListener(PlayerCore.OnPlayerStateListener listener) {
        player.setOnPlayerStateListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(PlayerCore.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    /**
     * With duration 10000 the threshold is 9900. From position 9950 it seeks to 9900 and stores
     * 9950, which onProgress then seeks back to; positions below the threshold are sought to
     * unchanged.
     */
    @Override
    public void seekToNearEnd() {
        // 接近结尾时先 seek 到时长的 99% 处, 回调后再 seek 回原位置
        long positionMs = getCurrentPosition();
        double duration = getDuration();
        double nearEnd = duration - 0.01 * duration;
        if (positionMs >= nearEnd) {
            pendingSeekPosition = positionMs;
            positionMs = (long) nearEnd;
        }

        seekToPosition(positionMs);
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerCore.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    /**
     * Clearing startPending stops a start held during a seek from running after this pause.
     */
    @Override
    public void pause() {
        startPending = false;
        player.pause();
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }


    @Override
    public void setOnErrorListener(PlayerCore.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * Drops the seek and held-start flags, so a reset player does not start on its next progress
     * callback.
     */
    @Override
    public void reset() {
        seeking = false;
        startPending = false;
        player.reset();
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The path is percent-encoded with Uri.encode before parsing, then passed on with a null
        // context and null headers.
        setDataSource(null, Uri.parse(Uri.encode(path)), null);
    }

    /**
     * Inner state 3 lets start go through even while a seek is marked.
     */
    @Override
    public void start() {
        // seek 未完成时先记下, 待 onProgress 回调后再 start
        if (seeking && player.getPlayerState() != 3) {
            startPending = true;
            return;
        }
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        seeking = false;
        startPending = false;
        player.stop();
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    @Override
    public void setOnInfoListener(PlayerCore.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(context, uri, headers);
    }

    /**
     * Final, so the call from the constructor cannot run a subclass override.
     */
    @Override
    public final void setOnProgressListener(MediaPlayerCore.OnProgressListener listener) {
        // The inner player reports to this proxy, which clears its seek flag and passes the
        // callback on to the caller's listener.
        if (listener == this) {
            player.setOnProgressListener(this);
        } else {
            progressListener = listener;
        }
    }

    @Override
    public void setOnRenderListener(PlayerCore.OnRenderListener listener) {
        player.setOnRenderListener(listener);
    }

    @Override
    public void setOnTextListener(MediaPlayerCore.OnTextListener listener) {
        player.setOnTextListener(listener);
    }

    /**
     * Runs on each progress callback. It ends the seek, performs a held start, then issues a
     * stored near-end seek, which sets the seek flag again. A stored position of 0 counts as none.
     */
    @Override
    public void onProgress(MediaPlayerCore mediaPlayerCore) {
        seeking = false;

        if (startPending) {
            startPending = false;
            player.start();
        }

        if (pendingSeekPosition != 0) {
            seekToPosition(pendingSeekPosition);
            pendingSeekPosition = 0;
        }
        if (progressListener != null) {
            progressListener.onProgress(mediaPlayerCore);
        }
    }

    /**
     * Marks the wrapped player active or not; only a player that is also a PlayerCore keeps that
     * state.
     */
    public void setActive(boolean active) {
        if (player instanceof PlayerCore) {
            ((PlayerCore) player).setActive(active);
        }
    }
}
