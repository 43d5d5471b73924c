/*
 * Turns throwables into report text or hands them to Logger. It also forwards codec lookups to
 * MediaCodecUtils and HEVC file checks to MediaCodecUtil. findCodec and findEncoderInfo are the
 * same call under two names.
 */
package com.baidu.ugc.utils;

import android.media.MediaCodecInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Traces for error reports and the codec checks that choose HEVC.
 */
public class ErrorUtils {

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            // Null yields an empty string, so report code can append the result without checking.
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the whole trace, including causes and suppressed exceptions, into
        // the in-memory writer.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getStackTrace(Throwable throwable) {
        return getStackTraceString(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        Logger.logThrowable(throwable);
    }

    /** The encoder for the mime type, or null when the device has none. */
    public static MediaCodecInfo findCodec(String mime) {
        return MediaCodecUtils.findEncoderInfo(mime);
    }

    public static MediaCodecInfo findEncoderInfo(String mime) {
        return MediaCodecUtils.findEncoderInfo(mime);
    }

    public static boolean isHevcVideo(String path) {
        return MediaCodecUtil.isHevcVideo(path);
    }
}
