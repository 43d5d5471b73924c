/*
 * Keeps a bounded step log in memory. log writes each line to logcat at info level and appends it
 * to a shared list, dropping the oldest line once MAX_LINES are held. dump joins the kept lines
 * and clear empties them. Every access to the list holds its lock, so one thread may log while
 * another dumps.
 */
package com.baidu.ugc.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Step log of the publish chain: each line goes to logcat and is kept (the last MAX_LINES) so that
 * a failed publish can attach the steps it went through.
 */
public class ReportLogger {

    private static final String TAG = "muxer_publish_log";
    static final int MAX_LINES = 200;

    private static final List<String> LINES = new ArrayList<String>();

    public static void log(String step, String msg) {
        String line = step + " : " + msg;
        Log.i(TAG, line);
        synchronized (LINES) {
            // A full list loses its first line before the add, so the size never passes 200. For
            // example, the 201st line evicts the 1st.
            if (LINES.size() >= MAX_LINES) {
                LINES.remove(0);
            }
            LINES.add(line);
        }
    }

    /** The kept lines, oldest first, one per line. */
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        synchronized (LINES) {
            for (String line : LINES) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    public static void clear() {
        synchronized (LINES) {
            LINES.clear();
        }
    }
}
