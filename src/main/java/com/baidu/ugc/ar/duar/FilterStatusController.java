/*
 * Process-wide static on/off switch for filters, enabled by default and shared by all callers.
 */
package com.baidu.ugc.ar.duar;

public final class FilterStatusController {

    private static boolean sFilterEnable = true;

    public static void setFilterEnable(boolean enable) {
        sFilterEnable = enable;
    }

    public static boolean isFilterEnable() {
        return sFilterEnable;
    }
}
