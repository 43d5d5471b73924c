/*
 * Contracts for the frame sources that feed the preview's renderers. IPlayerDataSource covers a
 * player that draws onto a SurfaceTexture.
 */
package com.baidu.ugc.editvideo.record.source;

import android.graphics.SurfaceTexture;

/** Sources of media frames for the preview's renderers. */
public interface IMediaDataSource {

    /** A video played by a player onto a surface texture, with its views told of its events. */
    interface IPlayerDataSource {
        void setVideoPath(String path);

        /**
         * PlayerDataSource accepts this and setVideoPath in either order, and attaches the surface
         * to the player as soon as both are present.
         */
        void onSurfaceTextureCreate(SurfaceTexture surfaceTexture);

        void addIPlayerDataSourceView(IDataSourceView.IPlayerDataSourceView view);

        void start();

        void pause();

        void seekTo(long position);

        /** Seeks even before the player is prepared (the seek is then applied once it is). */
        void seekToForce(long position);

        long getCurrentPosition();

        boolean isPlaying();

        /**
         * Wider than isPlaying: in PlayerDataSource it also holds when prepared, paused or
         * completed.
         */
        boolean isInPlaybackState();

        void setSpeed(float speed);

        boolean isSameSpeed(float speed);

        void setVolume(float left, float right);

        void setLooping(boolean looping);

        void onResume();

        void onDestroy();
    }
}
