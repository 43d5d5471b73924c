/*
 * Thin static facade over PrefUtils: each getter and setter forwards its key and value unchanged,
 * so storage, defaults and write timing follow PrefUtils.
 */
package com.baidu.ugc.utils;

/**
 * Key/value settings in the default SharedPreferences of the application; see {@link PrefUtils}.
 */
public class SpUtils {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefUtils.getBooleanWithDefault(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return PrefUtils.getIntWithDefault(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return PrefUtils.getLongWithDefault(key, defaultValue);
    }

    /** Null when the key is not set. */
    public static String getString(String key) {
        return PrefUtils.getStringWithDefault(key, null);
    }

    /**
     * The one-argument getString calls through with null as the default.
     */
    public static String getString(String key, String defaultValue) {
        return PrefUtils.getStringWithDefault(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefUtils.putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        PrefUtils.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        PrefUtils.putLong(key, value);
    }

    /**
     * The value is passed on as given, null included.
     */
    public static void putString(String key, String value) {
        PrefUtils.putString(key, value);
    }

    public static void remove(String key) {
        PrefUtils.removePref(key);
    }
}
