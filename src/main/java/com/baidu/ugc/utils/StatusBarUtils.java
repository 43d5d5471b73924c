/*
 * True only for a non-null context on Android 6 (API 23) or later, the same level that
 * StatusBarHelper.setLightStatusBar needs.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.os.Build;

/**
 * Whether the status bar colour and icon tint can be set.
 */
public class StatusBarUtils {

    public static boolean canApply(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
