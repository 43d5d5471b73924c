/*
 * Contracts for a component that renders video into a SurfaceTexture and, through the nested
 * VideoPlayerControl, for controlling its playback: start, pause, seeking, volume, speed and event
 * listeners. EditVideoCallbacks implements the nested interface.
 */
package com.baidu.ugc.player.media;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.l0.e.lifecycle.LifecycleCallback;

public interface VideoSurfaceOutput extends LifecycleCallback {
    void setSurfaceTexture(final SurfaceTexture surfaceTexture);

    interface VideoPlayerControl extends VideoSurfaceOutput, LifecycleCallback {
        void pause();

        void start();

        void setPosition(long ms);

        void seekTo(long ms);

        long getCurrentPosition();

        boolean isPlaying();

        void setDataSourcePath(String path);

        void addEventListener(PlayerEventListener eventListener);

        boolean isReadyToPlay();

        void setLooping(boolean looping);

        void setVolume(float leftVolume, float rightVolume);

        void setSpeed(float speed);

        boolean isSpeedApplied(float speed);
    }
}
