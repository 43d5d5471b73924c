/*
 * Wraps android.util.Log calls behind the static enabled switch. Overloads without a tag use the
 * tag "LogUtils", and the one-letter names d, i and e forward to logDebug, logInfo and logError.
 */
package com.baidu.ugc.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Defaults to false, so every method here writes nothing until some caller sets this flag to
     * true.
     */
    public static boolean enabled;

    public static void logInfo(String content) {
        logInfo("LogUtils", content);
    }

    public static void logInfo(String flag, String content) {
        if (enabled) {
            Log.i(flag, content);
        }
    }

    public static void logError(String content) {
        logError("LogUtils", content);
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String content) {
        logDebug("LogUtils", content);
    }

    public static void logDebug(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
    }


    /** Extra debug checks of callers; off unless switched on. */
    public static boolean debug;

    public static void d(String content) {
        logDebug(content);
    }

    public static void d(String tag, String content) {
        logDebug(tag, content);
    }

    public static void i(String content) {
        logInfo(content);
    }

    public static void i(String tag, String content) {
        logInfo(tag, content);
    }

    public static void e(String content) {
        logError(content);
    }

    public static void e(String tag, String content) {
        logError(tag, content);
    }

    /**
     * Logs the full stack trace text at error level under the "LogUtils" tag, only when enabled is
     * true.
     */
    public static void logException(Throwable e) {
        logError(Log.getStackTraceString(e));
    }
}
