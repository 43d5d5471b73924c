/*
 * Null and zero-length int arrays both count as empty; isNotEmpty is the exact negation of
 * isEmptyArray.
 */
package com.baidu.ugc.audio;

/**
 * Checks on the level/region arrays of the audio code.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmptyArray(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(int[] array) {
        return !isEmptyArray(array);
    }
}
