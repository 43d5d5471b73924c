/*
 * Static logcat wrapper: debug and info messages are written only while the public debug flag is
 * set, and errors are always written; the one-argument forms use the fixed BdLog tag.
 */
package com.baidu.ugc.utils;

import android.util.Log;

/**
 * Debug log: writes to logcat only while {@link #debug} is on, errors always.
 */
public class BdLog {

    private static final String TAG = "BdLog";

    public static boolean debug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // The message is empty; the stack trace of e carries the detail.
        Log.e(TAG, "", e);
    }
}
