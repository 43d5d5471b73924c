/*
 * Static entry points for recording and audio work that delegate to MediaRemuxer. The only logic
 * here adapts MediaRemuxer's progress callback to the merge listener and turns a boolean
 * extraction result into a path or null.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.record.OnVideoMergeProgressListener;

import java.util.List;

/**
 * Joins recorded segments, takes audio out of videos and wraps raw AAC as m4a; the remuxing is
 * done by {@link MediaRemuxer}.
 */
public class VideoUtils {

    /** Joins the segments into outPath, reporting 0..100 after each one; errors go to log. */
    public static boolean mergeVideo(StringBuilder log, List<String> inputs, String outPath,
                                     final OnVideoMergeProgressListener listener) {
        // MediaRemuxer reports a percent and a time; only the percent reaches the listener, and a
        // null listener is allowed.
        return MediaRemuxer.merge(log, inputs, outPath, new MediaRemuxer.Progress() {
            @Override
            public void onProgress(int percent, long timeUs) {
                if (listener != null) {
                    listener.onUpdateProgress(percent);
                }
            }
        });
    }

    /**
     * Writes the first audio track of videoPath to audioPath and returns audioPath, or null when
     * the video has no audio or the copy fails.
     */
    public static String getAudioFromVideo(String videoPath, String audioPath) {
        // On success the caller's own audioPath comes back, so a non-null result means the audio
        // was written.
        return MediaRemuxer.extractAudioTrack(videoPath, audioPath) ? audioPath : null;
    }

    /**
     * Rewrites a raw ADTS AAC file in place as an m4a file; other files are left as they are.
     */
    public static boolean transAAC2M4A(String path) {
        return MediaRemuxer.transAAC2M4A(path);
    }
}
