/*
 * One liveness check for activities, which the two other methods call under different names.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Whether an activity can still take UI work.
 */
public class ActivityUtils {

    /** False for null, for a Context that is no Activity, and for a finishing or destroyed one. */
    public static boolean isAlive(Context context) {
        // instanceof is false for null, so a null context returns false here without a separate
        // check.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // Both flags are tested because an activity reports finishing before it is destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Context context) {
        return isAlive(context);
    }

    public static boolean isActivityValid(Context context) {
        return isAlive(context);
    }
}
