package com.baidu.ugc.utils;

/**
 * The capture mode chosen for this start (set before the capture modules are built).
 */
public class ModeUtils {

    private static volatile int sMode;

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static int getMode() {
        return sMode;
    }
}
