package com.baidu.ugc.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Whether the device shows a software navigation bar, by the framework's config.
 */
public class NavBarUtils {

    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
