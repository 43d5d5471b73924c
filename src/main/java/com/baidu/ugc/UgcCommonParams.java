/*
 * Holds one process-wide video type string for request parameters. Every access is synchronized on
 * the class, so a write is visible to the next read on any thread.
 */
package com.baidu.ugc;

/**
 * Parameters common to the plug-in's requests that change with what the user does: the video
 * type ("1" for an uploaded/local video, "2" once the user records one). Publishing resets it.
 */
public class UgcCommonParams {
    public static final String VIDEO_TYPE_DEFAULT = "1";

    private static String sVideoType = VIDEO_TYPE_DEFAULT;

    public static synchronized void setVideoTypeCommonParams(String videoType) {
        // Setting null restores the default "1" instead of storing null, so getVideoType never
        // returns null.
        sVideoType = videoType == null ? VIDEO_TYPE_DEFAULT : videoType;
    }

    public static synchronized String getVideoType() {
        return sVideoType;
    }

    public static synchronized void resetVideoType() {
        sVideoType = VIDEO_TYPE_DEFAULT;
    }
}
