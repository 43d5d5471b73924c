/*
 * Reports immersive drawing as possible whenever a Context is given and the platform is KitKat or
 * newer; nothing else about the screen is checked.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.os.Build;

/**
 * Whether screens can draw under a translucent status bar.
 */
public class ImmersionUtils {

    public static boolean isImmersedMode(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
