/*
 * Builds the path of a video's reversed copy by putting a suffix before the file extension. It
 * only forms a string and never touches the file system.
 */
package com.baidu.ugc.editvideo.magicmusic.reverse;

import android.text.TextUtils;

/**
 * Where the reversed copy of a video (the reverse time effect) lives: next to the video, with
 * "_reverse" before its extension. Callers play or publish that file when it exists.
 */
public class ReverseVideoHelper {

    public static final String REVERSE_SUFFIX = "_reverse";

    private ReverseVideoHelper() {
    }

    /** a/b/video.mp4 gives a/b/video_reverse.mp4; a path without extension gets the suffix. */
    public static String getReversePath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        int dot = videoPath.lastIndexOf('.');
        int slash = videoPath.lastIndexOf('/');
        // When there is no dot after the last slash, there is no extension, so the suffix goes at
        // the end. This covers both indexes being -1, or a dot inside a folder name (a.b/video
        // gives a.b/video_reverse).
        if (dot <= slash) {
            return videoPath + REVERSE_SUFFIX;
        }
        return videoPath.substring(0, dot) + REVERSE_SUFFIX + videoPath.substring(dot);
    }
}
