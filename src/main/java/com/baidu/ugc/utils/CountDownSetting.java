/*
 * Holds one process-wide count-down delay in a volatile field, so a value set on one thread is
 * seen by readers on others; it starts at 0.
 */
package com.baidu.ugc.utils;

/**
 * The capture count-down delay chosen by the user (seconds, 0 for none), for this process.
 */
public class CountDownSetting {

    private static volatile int sDelay;

    public static int getDelay() {
        return sDelay;
    }

    public static void setDelay(int delay) {
        sDelay = delay;
    }
}
