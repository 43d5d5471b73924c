package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.ugc.ui.activity.BaseActivity;

/**
 * Debounce helpers keep their last-call times in static fields shared by the whole process, so
 * every caller of the same overload shares one window.
 */
public class CaptureCommonUtils {

    // 防止频繁点击
    private static final int TIME_INTERVAL = 1000;
    private static long lastTime = 0;
    /**
     * Kept apart from lastTime so the fixed-interval and variable-interval checks never reset each
     * other.
     */
    private static long lastTimeDynamic = 0;

    /**
     * @return true if called again within TIME_INTERVAL ms of the previous call
     */
    public static boolean isForceClick() {
        // A rejected call still moves lastTime, so steady tapping faster than one second keeps
        // returning true.
        if (System.currentTimeMillis() - lastTime < TIME_INTERVAL) {
            lastTime = System.currentTimeMillis();
            return true;
        } else {
            lastTime = System.currentTimeMillis();
            return false;
        }

    }

    /**
     * @return true if called again within the given interval (ms) of the previous call
     */
    public static boolean isForceClick(long interval) {
        if (System.currentTimeMillis() - lastTimeDynamic < interval) {
            lastTimeDynamic = System.currentTimeMillis();
            return true;
        } else {
            lastTimeDynamic = System.currentTimeMillis();
            return false;
        }

    }

    /**
     * @return true if the current thread has not been interrupted
     */
    public static boolean isUnInterrupted() {
        return !Thread.currentThread().isInterrupted();
    }

    /**
     * 当前的context是否可用
     *
     * @return 可用：true Context非法：false
     */
    public static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // A null result means the context is not tied to an activity, so it is treated as
        // available.
        Activity activity = BaseActivity.toRealActivity(context);
        if (activity == null) {
            return context != null;
        }
        if (activity instanceof Activity) {
            return !activity.isFinishing();
        }
        return true;
    }
}
