/*
 * Limits taps with one process-wide time stamp shared by every caller, and passes activity
 * liveness checks on to ActivityUtils.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * Guards against double taps: a click within the interval of the last accepted one is "fast".
 */
public class ClickUtils {

    static final long DEFAULT_INTERVAL = 500L;

    /**
     * Time of the last accepted click on the elapsedRealtime clock; 0 means none yet, so the first
     * click is accepted.
     */
    private static long sLastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /** True when the previous accepted click is less than interval ms ago; else the click is accepted. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks move the stamp, so a burst of taps cannot stretch the window: with
        // 500 ms, taps at 1000, 1300 and 1600 give false, true, false.
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isActivityAlive(Context context) {
        return ActivityUtils.isAlive(context);
    }
}
