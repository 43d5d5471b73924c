/*
 * Converts dp to whole pixels and reads screen size and density from display metrics. Every
 * Context-taking method goes through one lookup that falls back when no Context is at hand. The
 * many dp methods are aliases of dip2px, and two mm:ss formatters for second counts sit alongside
 * them.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * dp to pixel conversion and screen size, from the display metrics of a Context (or of
 * {@link AppContext} when none is given).
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : AppContext.get();
        // With neither a Context nor an application context, the system resources' metrics are
        // used instead of failing.
        if (ctx == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return ctx.getResources().getDisplayMetrics();
    }

    /** Rounds to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 2.75
        // is 27.5, which gives 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Resources resources, float dp) {
        // Same rounding as dip2px, but taken from the given resources with no fallback.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /** Seconds as "mm:ss". */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // e.g. 125 seconds gives "02:05"; a negative count has already been clamped, so it prints
        // "00:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return formatTime(seconds);
    }
}
