package com.baidu.ugc.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Sends Android log output only while the static DEBUG switch is on, and decorates messages with
 * details of the calling stack frame. The tagged methods pass their own tag to formatLog. debug
 * and error take a tag and message pair from buildLogLines, and fall back to the fixed BdLog tag
 * with the raw message.
 */
public class Logger {
    /**
     * A static boolean, so it starts false and nothing is logged until some code sets it.
     */
    public static boolean DEBUG;

    public static void verboseWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, formatLog(msg));
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, formatLog(msg));
        }
    }

    public static void debug(String msg) {
        if (DEBUG) {
            String[] logArray = buildLogLines(msg);
            if (logArray != null && logArray.length == 2) {
                Log.d(logArray[0], logArray[1]);
            } else {
                Log.d("BdLog", msg);
            }
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, formatLog(msg));
        }
    }

    public static void warnWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, formatLog(msg));
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            String[] logArray = buildLogLines(msg);
            if (logArray != null && logArray.length == 2) {
                Log.e(logArray[0], logArray[1]);
            } else {
                Log.e("BdLog", msg);
            }
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, formatLog(msg));
        }
    }

    public static void errorWithTagAndThrowable(String tag, String msg, Throwable e) {
        if (DEBUG) {
            Log.e(tag, formatLog(msg), e);
        }
    }

    public static void logThrowable(Throwable e) {
        if (DEBUG && e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the frame at index 4 of the current stack as the caller. Which frame that is depends
     * on how many calls lie between the logging entry point and this method, so adding or removing
     * a wrapper changes the reported file, line and method.
     */
    private static String[] buildLogLines(String msg) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String fileName = elements[4].getFileName();
        String methodName = elements[4].getMethodName();
        int lineNumber = elements[4].getLineNumber();
        // Upper-cases the first letter of the method name, e.g. onCreate becomes OnCreate.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        return new String[]{
                fileName,
                String.format(Locale.US, "", Thread.currentThread().getId(), "[ (" +
                        fileName + ":" + lineNumber + ")#" + methodName + " ] ", msg)
        };
    }

    public static String formatLog(String msg) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String fileName = elements[4].getFileName();
        String methodName = elements[4].getMethodName();
        int lineNumber = elements[4].getLineNumber();
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        // Locale.US keeps number formatting independent of the device locale.
        return String.format(Locale.US, "", Thread.currentThread().getId(), "[ (" +
                fileName + ":" + lineNumber + ")#" + methodName + " ] ", msg);
    }


    public static void d(String msg) {
        debug(msg);
    }
}
