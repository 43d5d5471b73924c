/*
 * Holds the read values in public fields. Only width and height have getters, and they return the
 * stored values without swapping them for rotation.
 */
package com.baidu.ugc.editvideo.data;

/**
 * What was read from a video file: its size, rotation and duration (ms), and the range cut from it
 * (cutPoint, cutDuration, in microseconds).
 */
public class VideoInfo {
    public String path;
    public int width;
    public int height;
    public int rotation;
    public long duration;
    public long cutPoint;
    public long cutDuration;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
