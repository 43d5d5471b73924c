package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Notch (display cutout) checks; see {@link DeviceUtils}.
 */
public class NotchUtils {

    public static boolean hasNotch(Context context) {
        return DeviceUtils.hasNotch(context);
    }

    /** True when the activity's device has a notch. */
    public static boolean isNotch(Activity activity) {
        return activity != null && DeviceUtils.hasNotch(activity);
    }
}
