/*
 * Parses trimmed text into an int, long, float or double, and returns the caller's default instead
 * of throwing.
 */
package com.baidu.ugc.utils;

/**
 * Parses numbers out of config strings, with a default for empty or malformed text.
 */
public class JavaTypesHelper {

    public static int toInt(String text, int defValue) {
        try {
            // Catching RuntimeException covers both a null text, whose trim throws
            // NullPointerException, and NumberFormatException: " 42 " gives 42, while "12.5" or ""
            // gives defValue.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long toLong(String text, long defValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static float toFloat(String text, float defValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static double toDouble(String text, double defValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
