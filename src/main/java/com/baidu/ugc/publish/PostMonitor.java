/*
 * Process-wide singleton that numbers step messages and keeps them in a text buffer; Logcat output
 * depends on enabled, which the constructor leaves false.
 */
package com.baidu.ugc.publish;

import android.util.Log;

public class PostMonitor {
    private final static String TAG = "PostMonitor";

    private boolean enabled = false;
    private int step = 0;

    private StringBuilder log = new StringBuilder();

    public static PostMonitor getInstance() {
        return SingletonHolder.instance;
    }

    public void reset() {
        step = 0;
        log.delete(0, log.length());
    }

    public String getLog() {
        return log.toString();
    }

    public void logProgress(int progress) {
        if (enabled) {
            Log.d(TAG,"current progress " + progress);
        }
    }

    /**
     * The message is buffered even when logging is disabled, and the first step after reset is
     * numbered 0.
     */
    public void logStep(String msg) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("== Current Step is ")
                .append(step)
                .append(" == step msg is ")
                .append(msg)
                .append(" == ")
                .append("\n");

        if (enabled) {
            Log.d(TAG,builder.toString());
        }

        log.append(builder);
        ++step;
    }

    /**
     * The instance is created only when getInstance first loads this holder, and class
     * initialization keeps that creation thread safe.
     */
    private static class SingletonHolder {
        private static PostMonitor instance = new PostMonitor();
    }

    private PostMonitor() {
        enabled = false;
    }
}
