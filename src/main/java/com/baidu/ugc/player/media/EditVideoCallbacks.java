/*
 * Wraps a PlayerCore in a state machine so callers can start, pause, seek and set speed before the
 * player is prepared or has a surface. Requests made too early are recorded in pendingState and
 * pendingPosition and replayed when the prepared callback arrives. state holds 0 after reset or
 * release, 1 once a data source is set, 2 when prepared, 3 after start, 4 after pause, 5 on
 * completion and 6 after stop. Setting a path or a surface drives preparation. Player events go to
 * each registered PlayerEventListener in registration order.
 */
package com.baidu.ugc.player.media;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;

import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.player.VideoPlayData;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class EditVideoCallbacks implements VideoSurfaceOutput.VideoPlayerControl {

    private PlayerCore player;
    private String dataSourcePath;
    private List<VideoPlayData> playlist;
    /**
     * state is what the player has reached; pendingState is what the caller last asked for, even
     * if the player could not act on it yet.
     */
    private volatile int state = 0;
    private List<PlayerEventListener> callbacks;
    private Surface surface;
    private boolean errorReported = false;
    private float speed = 1.0f;
    /**
     * 0 means nothing is pending, so a seek to 0 before preparation cannot be told apart from no
     * seek.
     */
    private long pendingPosition;

    /**
     * Told about every start and pause call, whether or not the player acted on it.
     */
    EditVideoCallbacks.EditVideoListener stateListener;

    private int videoWidth;
    private int videoHeight;
    private volatile int pendingState = 0;

    public EditVideoCallbacks(PlayerCore core) {
        this.player = core;
        this.callbacks = new ArrayList<>();
        registerPlayerListeners();
    }

    private void prepare(boolean force) {
        // With an empty path and a non-empty playlist, only the first playlist entry is played.
        if (StringUtils.isBlank(dataSourcePath) && ListUtils.isEmptyList(playlist)) {
            return;
        }
        pause();
        // stopPlayback leaves pendingState at 6, so the reset below always gets past its guard.
        stopPlayback();
        // Returns the player to idle before the new data source is set.
        reset();

        try {
            if (!TextUtils.isEmpty(dataSourcePath)) {
                player.setDataSource(dataSourcePath);
            } else {
                player.setDataSource(playlist.get(0).videoPath);
            }
            // The speed is passed inverted: setSpeed(2.0) leads to applySpeed(0.5).
            player.applySpeed(1.0f / speed);
            // Without a surface and without force, prepareAsync waits for setSurfaceTexture, but
            // state still becomes 1.
            if (force || surface != null) {
                // set surface before preparing
                player.setSurface(surface);
                player.prepareAsync();
            }
            state = 1;
        } catch (Exception e) {
            Logger.logThrowable(e);
            // On failure the player reference is dropped and each callback receives onError with a
            // null player and -1 codes.
            player = null;
            dataSourcePath = null;
            playlist = null;
            state = 0;
            pendingState = 0;
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onError(null, -1, -1, e);
            }
        }
    }

    private void registerPlayerListeners() {
        player.setOnPreparedListener(new PlayerCore.OnPreparedListener() {

            @Override
            public void onPrepared(PlayerCore mp) {
                // state is set to 2 before the pending seek so that isReadyToPlay lets setPosition
                // reach the player.
                player.applySpeed(1.0f / speed);
                state = 2;
                // Seek to the pending position.
                if (pendingPosition != 0) {
                    setPosition(pendingPosition);
                }
                player.setSurface(surface);
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onPrepared(mp);
                }
                // A start requested before preparation (pendingState 3) runs only after every
                // callback has seen onPrepared.
                if (pendingState == 3) {
                    start();
                }
            }
        });

        player.setOnVideoSizeChangedListener(new PlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;

                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnCompletionListener(new PlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(PlayerCore mp) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onCompletion(mp);
                }
                // state becomes 5 only after the callbacks run, so during them it still shows the
                // previous value.
                state = 5;
            }
        });

        player.setOnStateChangedListener(new PlayerCore.OnStateChangedListener() {

            @Override
            public void onStateChanged(PlayerCore mp, int percent) {
                // The status code from the player arrives in the percent parameter and is
                // forwarded as the buffering value.
                for (int i = 0; i < callbacks.size(); i++) {
                    PlayerEventListener cb = callbacks.get(i);
                    cb.onBufferingUpdate(mp, percent);
                }
            }
        });

        player.setOnInfoListener(new PlayerCore.OnInfoListener() {

            @Override
            public boolean onInfo(PlayerCore mp, int what, int extra) {
                for (int i = 0; i < callbacks.size(); i++) {
                    PlayerEventListener cb = callbacks.get(i);
                    cb.onInfo(mp, what, extra);
                }
                return false;
            }
        });

        player.setOnErrorListener(new PlayerCore.OnErrorListener() {

            @Override
            public boolean onError(PlayerCore mp, int what, int extra, Exception e) {
                // Only the first error after each start reaches the callbacks; start clears the
                // flag.
                if (!errorReported) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        PlayerEventListener cb = callbacks.get(i);
                        cb.onError(mp, what, extra, e);
                    }
                    errorReported = true;
                }

                // An error that carries an exception triggers a full re-preparation from the
                // stored source, and returns true only if the player still exists afterwards.
                if (e != null) {
                    prepare(false);
                    return player != null;
                }
                return false;
            }
        });
    }

    public void release() {
        // After release both state codes are 0, so isReadyToPlay stays false until a new source is
        // set.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (player != null) {
            pause();
            stopPlayback();
            player.release();
            player = null;
        }
        state = 0;
        pendingState = 0;
    }

    public void reset() {
        // Does nothing when already idle and nothing is pending.
        if (state == 0 && pendingState == 0) {
            return;
        }
        if (player != null) {
            player.reset();
        }
        state = 0;
        pendingState = 0;
    }

    public void stopPlayback() {
        // stop reaches the player only when state is 2 to 5; pendingState becomes 6 in every case.
        if (isReadyToPlay()) {
            player.stop();
            state = 6;
        }
        pendingState = 6;
    }

    @Override
    public boolean isSpeedApplied(float expected) {
        if (!isReadyToPlay()) {
            return false;
        }
        float actual = player.getSpeed();
        // The player reports the inverse of the requested speed: an expected value of 2.0 matches
        // an actual 0.5 because 1/0.5 = 2, within a 0.05 tolerance. An actual value of 0 or less
        // counts as applied.
        if (actual > 0 && Math.abs(1.0f / actual - expected) > 0.05f) {
            return false;
        }
        return true;
    }

    @Override
    public void addEventListener(PlayerEventListener eventListener) {
        callbacks.add(eventListener);
    }

    @Override
    public boolean isPlaying() {
        return isReadyToPlay() && player.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void seekTo(long ms) {
        if (isReadyToPlay()) {
            player.seekTo(ms);
            this.pendingPosition = 0;
        } else {
            // Stored until onPrepared, which replays it through setPosition.
            this.pendingPosition = ms;
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public long getCurrentPosition() {
        return isReadyToPlay() ? player.getCurrentPosition() : 0L;
    }

    @Override
    public void setPosition(long ms) {
        if (isReadyToPlay()) {
            player.setPosition(ms);
            this.pendingPosition = 0;
        } else {
            this.pendingPosition = ms;
        }
    }

    @Override
    public void setDataSourcePath(String path) {
        dataSourcePath = path;
        this.playlist = null;
        prepare(false);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }

        // The player gets the new surface and prepareAsync at once, which covers the case where
        // prepare skipped it for lack of a surface.
        final Surface s = new Surface(surfaceTexture);
        this.surface = s;

        if (player != null) {
            player.setSurface(s);
            player.prepareAsync();
            player.onSurfaceReady();
        }
    }

    @Override
    public void pause() {
        if (isReadyToPlay()) {
            player.pause();
            state = 4;
        }
        pendingState = 4;
        if (stateListener != null) {
            stateListener.pause();
        }
    }

    @Override
    public boolean isReadyToPlay() {
        // Ready means state 2 to 5: prepared, started, paused or completed.
        return player != null && state != 0 && state != 1
                && state != 6;
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // Skips the call when the player already reports a matching speed.
        if (player != null && !isSpeedApplied(speed)) {
            player.applySpeed(1.0f / this.speed);
        }
    }

    @Override
    public void onPause() {
        pause();

        // The surface is released and detached from the player; a new SurfaceTexture is needed
        // before video shows again.
        if (surface != null) {
            surface.release();
            this.surface = null;
        }

        if (player != null) {
            player.setSurface(null);
        }
    }

    @Override
    public void start() {
        if (isReadyToPlay()) {
            player.start();
            state = 3;
        }
        pendingState = 3;
        if (stateListener != null) {
            stateListener.onStarted();
        }
        // Re-arms error reporting for the new playback.
        errorReported = false;
    }

    public interface EditVideoListener {
        void onStarted();

        void pause();
    }
}
