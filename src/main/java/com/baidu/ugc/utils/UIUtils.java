/*
 * Static view-size helpers: dp and screen size calls go to DensityUtils, while display width is
 * measured from the activity's own window when an Activity is given.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for views; the same rules as {@link DensityUtils}.
 */
public class UIUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Resources resources, float dp) {
        return DensityUtils.dpToPx(resources, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    /** Width of the display of the activity (or context), in pixels. */
    public static int getDisplayWidth(Context context) {
        if (context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        // A context that is not an Activity, or null, falls through to
        // DensityUtils.getScreenWidth.
        return DensityUtils.getScreenWidth(context);
    }
}
