/*
 * Builds a text log about lost video covers in static, process-wide fields. videoCoverLose writes
 * one entry per call, and reSetLogSession or resetCoverLostLog clears it. Each entry includes the
 * retry flag set through setReTry, so setReTry must be called before videoCoverLose for the flag
 * to appear.
 */
package com.baidu.ugc.log;

import android.text.TextUtils;

import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MediaInfoUtil;

import java.io.File;

public class LogSessionInfo {

    /**
     * The log text itself, made of entries that each end in "; ". Other code reads it through this
     * public field.
     */
    public static String VideoCoverLoseLog;
    private static String TAG = "LogSessionInfoTag";

    public static void reSetLogSession() {
        VideoCoverLoseLog = "";
    }

    /**
     * 封面丢失统计
     */
    public static void videoCoverLose(final String path, final boolean isAppend, String key, boolean longTime, String ext) {
        // Any exception is dropped. Since the field is written last, a failure leaves the log as
        // it was.
        try {
            final long time = System.currentTimeMillis();
            long fileSize = 0;
            // A missing file gives a size of 0, not an error.
            if (FileUtils.isExists(path)) {
                File video = new File(path);
                fileSize = video.length();
            }

            // Each field name has the key appended so that entries with different keys can be told
            // apart. With key "a", path "/v.mp4", no retry and size 100, the entry starts "
            // path-a=/v.mp4&retry-a=false&size-a=100&time-a=" followed by the time in
            // milliseconds.
            StringBuilder coverLoseLog = new StringBuilder();
            coverLoseLog.append("  path-");
            coverLoseLog.append(key);
            coverLoseLog.append("=");
            coverLoseLog.append(path);
            coverLoseLog.append("&retry-");
            coverLoseLog.append(key);
            coverLoseLog.append("=");
            coverLoseLog.append(isReTry);
            coverLoseLog.append("&size-");
            coverLoseLog.append(key);
            coverLoseLog.append("=");
            coverLoseLog.append(fileSize);
            coverLoseLog.append("&time-");
            coverLoseLog.append(key);
            coverLoseLog.append("=");
            coverLoseLog.append(time);

            // Reading the duration opens the media file, so this is only done when longTime is
            // set.
            if (longTime) {
                int videoDuration = MediaInfoUtil.getVideoDuration(path);
                coverLoseLog.append("&duration-");
                coverLoseLog.append(key);
                coverLoseLog.append("=");
                coverLoseLog.append(videoDuration);
            }
            if (!TextUtils.isEmpty(ext)) {
                coverLoseLog.append("&ext-");
                coverLoseLog.append(key);
                coverLoseLog.append("=");
                coverLoseLog.append(ext);
            }
            coverLoseLog.append("; ");
            // With isAppend the entry is added after earlier ones, and without it the entry
            // replaces the whole log.
            if (isAppend) {
                VideoCoverLoseLog += coverLoseLog.toString();
            } else {
                VideoCoverLoseLog = coverLoseLog.toString();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isReTry;

    public static void setReTry(boolean isReTry) {
        LogSessionInfo.isReTry = isReTry;
    }

    /**
     * Unlike reSetLogSession, this also clears the retry flag.
     */
    public static void resetCoverLostLog() {
        VideoCoverLoseLog = "";
        isReTry = false;
    }
}
