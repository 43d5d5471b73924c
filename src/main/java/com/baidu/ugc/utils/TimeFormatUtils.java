/*
 * Static helpers that forward to DensityUtils: time formatting, plus dp-to-pixel and screen width
 * calls.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Time formatting for players, and the dp helpers its callers use alongside it.
 */
public class TimeFormatUtils {

    /** Seconds as "mm:ss". */
    public static String format(int seconds) {
        return DensityUtils.formatTime(seconds);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * Same call as dip2px; both names go to DensityUtils.dip2px.
     */
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * Takes Resources instead of a Context and uses DensityUtils.dpToPx.
     */
    public static int dpToPx(Resources resources, float dp) {
        return DensityUtils.dpToPx(resources, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
