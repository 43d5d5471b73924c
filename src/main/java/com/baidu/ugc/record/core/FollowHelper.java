package com.baidu.ugc.record.core;

import com.baidu.ugc.editvideo.record.transition.VideoFollowData;

/**
 * Keeps the video that a co-shoot ("follow") recording plays next to the camera: its data, where
 * it stands and whether it plays, loops and how loud. The player itself is a device and is not
 * driven here.
 */
public class FollowHelper {

    /** Told when the follow video is set or cleared. */
    public interface FollowCallback {
        /** The view the follow video is shown in. */
        android.view.View getPreviewView();

        /** The follow video's player changed state. */
        void onPlayerStateChanged(com.baidu.ugc.editvideo.player.PlayerCore playerCore, int state, int extra);

        /** The page holding the follow video became visible. */
        void onPageShow();

        /** Where the recording stands, in ms, so the follow video keeps in step. */
        long getCurrentPositionMs();
    }

    private VideoFollowData followData;
    private FollowCallback callback;
    private boolean playing;
    private boolean loop = true;
    private float volume = 1f;
    private long position;

    public void setFollowData(VideoFollowData followData, FollowCallback callback) {
        this.followData = followData;
        this.callback = callback;
        this.playing = false;
        this.position = 0;
    }

    public VideoFollowData getFollowData() {
        return followData;
    }

    public FollowCallback getCallback() {
        return callback;
    }

    public boolean hasFollow() {
        return followData != null;
    }

    public void start() {
        if (followData != null) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long position) {
        this.position = Math.max(0, position);
    }

    public long getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** The window of the follow video in the preview: x, y, width, height. */
    public int[] getWindowSize() {
        if (followData == null) {
            return null;
        }
        return new int[]{followData.mPreviewSmallWindowX, followData.mPreviewSmallWindowY,
                followData.mPreviewSmallWindowWidth, followData.mPreviewSmallWindowHeight};
    }
}
