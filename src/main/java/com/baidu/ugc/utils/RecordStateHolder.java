package com.baidu.ugc.utils;

/**
 * The recording state of the capture screen (0 idle), for parts that are not handed the screen.
 */
public class RecordStateHolder {

    private static volatile int sState;

    public static void setState(int state) {
        sState = state;
    }

    public static int getState() {
        return sState;
    }

    public static void reset() {
        sState = 0;
    }
}
