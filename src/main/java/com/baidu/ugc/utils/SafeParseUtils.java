/*
 * Converts text to numbers and returns the caller's default, instead of throwing, when the text is
 * null or fails to parse.
 */
package com.baidu.ugc.utils;

public abstract class SafeParseUtils {
    /**
     * Double.parseDouble trims surrounding whitespace and accepts exponents, so " 1e3 " gives
     * 1000.0. Text such as "abc" gives defaultValue.
     */
    public static double parseDoubleOrDefault(String str, double defaultValue) {
        if (str == null) {
            return defaultValue;
        }

        double value = 0;
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Out-of-range text does not fall back to the default. "1e40" parses to
     * Float.POSITIVE_INFINITY.
     */
    public static float parseFloatOrDefault(String str, float defaultValue) {
        if (str == null) {
            return defaultValue;
        }

        float value = 0;
        try {
            value = Float.parseFloat(str);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Integer.parseInt does not trim, so " 7" gives defaultValue. Overflowing text such as
     * "2147483648" also gives defaultValue.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }

        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * As with int, padded text or text outside the long range, such as "9223372036854775808",
     * gives defaultValue.
     */
    public static long parseLongOrDefault(String str, long defaultValue) {
        if (str == null) {
            return defaultValue;
        }

        long value = 0;
        try {
            value = Long.parseLong(str);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }



}
