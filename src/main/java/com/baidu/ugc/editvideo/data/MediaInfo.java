/*
 * Holds a width and height pair behind getters and setters. The no-argument constructor leaves
 * both at 0 until the setters run, and no setter checks for negative or zero sizes.
 */
package com.baidu.ugc.editvideo.data;

/**
 * The size read from a media file, in pixels as stored (before rotation).
 */
public class MediaInfo {
    private int videoWidth;
    private int videoHeight;

    public MediaInfo() {
    }

    public MediaInfo(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
