/*
 * Wraps MediaRemuxer and MediaUtils with path handling for recording. Audio is pulled out of a
 * video into a derived or a given path, recorded segments are joined with progress reported to a
 * RecordEventListener, and audio files are checked, repackaged or deleted. A path that already
 * holds a file is returned without extracting again.
 */
package com.baidu.ugc.utils;

import android.text.TextUtils;

import com.baidu.ugc.record.RecordEventListener;

import java.io.File;
import java.util.List;

/**
 * File steps of recording and k-song: audio taken out of videos, recorded segments joined, music
 * files made ready for playback.
 */
public class MediaFileUtils {

    /**
     * Writes the audio of videoPath to audioPath and returns audioPath, or null on failure.
     */
    public static String extractAudio(String videoPath, String audioPath) {
        // The boolean from MediaRemuxer becomes the path or null, so callers test a single value.
        return MediaRemuxer.extractAudioTrack(videoPath, audioPath) ? audioPath : null;
    }

    /** The audio of a follow video, written beside it as "name_audio.aac" (kept when present). */
    public static String extractAudioPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        int dot = videoPath.lastIndexOf('.');
        // Only a dot after the last separator counts as an extension: "/x/v.mp4" gives
        // "/x/v_audio.aac", while "/x.y/v" gives "/x.y/v_audio.aac".
        String audioPath = (dot > videoPath.lastIndexOf(File.separatorChar) ? videoPath.substring(0, dot) : videoPath)
                + "_audio.aac";
        // An existing file is returned as it is, with no extraction.
        if (new File(audioPath).isFile()) {
            return audioPath;
        }
        return extractAudio(videoPath, audioPath);
    }

    /** audioPath when it holds the audio of videoPath (extracted now if missing), else null. */
    public static String buildAudioPath(String videoPath, String audioPath) {
        if (TextUtils.isEmpty(audioPath)) {
            return null;
        }
        if (new File(audioPath).isFile()) {
            return audioPath;
        }
        return extractAudio(videoPath, audioPath);
    }

    /**
     * Joins the recorded segments into outPath; the listener gets the written time (microseconds)
     * after each segment and onComplete at the end. Errors are appended to errorMsg.
     */
    public static boolean mergeFilesWithProgress(StringBuilder errorMsg, List<String> paths, String outPath,
                                                 final RecordEventListener listener) {
        boolean ok = MediaRemuxer.merge(errorMsg, paths, outPath, new MediaRemuxer.Progress() {
            @Override
            public void onProgress(int percent, long timeUs) {
                // Only the time is forwarded; the percent from the remuxer is dropped.
                if (listener != null) {
                    listener.onProgress(timeUs);
                }
            }
        });
        // onComplete is called whether the merge succeeded or not; the return value tells which.
        if (listener != null) {
            listener.onComplete();
        }
        return ok;
    }

    /** Deletes a file that cannot be read as audio (empty or without duration). */
    public static boolean checkAudioFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        // A length of zero or a duration of 0 or less marks the file as unusable, and it is
        // deleted before false is returned.
        if (file.length() == 0 || MediaUtils.getDuration(path) <= 0) {
            file.delete();
            return false;
        }
        return true;
    }

    /** Puts a raw AAC music file into an m4a container for playback. */
    public static void prepareAudio(String path) {
        MediaRemuxer.transAAC2M4A(path);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A missing file gives false, and so does a failed delete.
        return file.exists() && file.delete();
    }
}
