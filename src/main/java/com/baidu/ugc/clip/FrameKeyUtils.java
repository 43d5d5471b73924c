/*
 * Joins path, time and type with underscores, so a.mp4, 500 and 1 give the key a.mp4_500_1.
 */
package com.baidu.ugc.clip;

/**
 * Cache keys of thumbnails: the same path, time and type give the same key.
 */
public final class FrameKeyUtils {
    private FrameKeyUtils() {
    }

    public static String buildKey(String path, long time, int type) {
        return path + "_" + time + "_" + type;
    }
}
