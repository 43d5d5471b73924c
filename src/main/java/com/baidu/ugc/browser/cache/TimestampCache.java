/*
 * Stores, per key, the system time of its first record; repeat records leave the earlier time
 * untouched.
 */
package com.baidu.ugc.browser.cache;

import android.util.ArrayMap;

/**
 * 记录每个键首次出现的时间戳
 */

public class TimestampCache {

    private static ArrayMap<Object, Long> timestamps = new ArrayMap<>();

    public static void record(Object key) {
        if (!timestamps.containsKey(key)) {
            timestamps.put(key, System.currentTimeMillis());
        }
    }
}
