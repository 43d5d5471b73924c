/*
 * Static screen measurements, most of them passed straight to ScreenUtils; only the full display
 * width is measured here, from the default display's real metrics.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen and system bar sizes of the application's display; see {@link ScreenUtils}.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return ScreenUtils.getNavigationBarHeight();
    }

    public static int getRealScreenHeight() {
        return ScreenUtils.getRealScreenHeight();
    }

    /** Height of the whole display, system bars included. */
    public static int getEquipmentHeight() {
        // Same value as getRealScreenHeight.
        return ScreenUtils.getRealScreenHeight();
    }

    /** Width of the whole display, system bars included. */
    public static int getEquipmentWidth() {
        Context context = AppContext.get();
        // With no application context or no window service, this falls back to getScreenWidth from
        // ScreenUtils.
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return ScreenUtils.getScreenWidth();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the physical size of the display, not the area left over after
        // system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isNavigationBarShown(Activity activity) {
        // A null activity counts as no navigation bar shown.
        return activity != null && ScreenUtils.hasNavigationBar(activity);
    }

    public static int dip2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }
}
