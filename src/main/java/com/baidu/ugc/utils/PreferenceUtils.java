/*
 * Reads and writes single values in the private "ugc_capture" SharedPreferences file of the
 * application context. Every getter passes the caller's default through. Every write builds a
 * fresh editor and hands it to PrefUtils.commitEditor.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * No instance is cached here. Each call asks AppContext for the preferences again, so
     * AppContext must hold a context before any method of this class runs.
     */
    public static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("ugc_capture", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        int result = 0;
        try {
            result = getPreferences().getInt(key, def);
        } catch (Exception e) {
            // getInt throws ClassCastException when the key holds a long, so the value is read as
            // a long and narrowed. For example, 5000000000L becomes 705032704. If the key holds
            // some other type, getLong throws as well, and that exception leaves this method.
            result = (int) getPreferences().getLong(key, def);
        }
        return result;
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = getPreferences();
        // Every put and remove goes through PrefUtils.commitEditor, so each write commits one key on its
        // own edit.
        PrefUtils.commitEditor(sp.edit().putInt(key, value));
    }

    /**
     * Unlike getInt, this has no fallback. If the key was stored under another type,
     * SharedPreferences throws ClassCastException here. getFloat and getBoolean behave the same
     * way.
     */
    public static long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = getPreferences();
        PrefUtils.commitEditor(sp.edit().putLong(key, value));
    }

    public static float getFloat(String key, float def) {
        return getPreferences().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        SharedPreferences sp = getPreferences();
        PrefUtils.commitEditor(sp.edit().putFloat(key, value));
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        PrefUtils.commitEditor(sp.edit().putBoolean(key, value));
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    /**
     * Returns null when the key is absent. Use the two-argument overload for a different default.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = getPreferences();
        PrefUtils.commitEditor(sp.edit().putString(key, value));
    }

    public static void removePreference(String key) {
        SharedPreferences sp = getPreferences();
        PrefUtils.commitEditor(sp.edit().remove(key));
    }


    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    /**
     * Lets callers that build their own editor commit it through the same PrefUtils path as the
     * put methods.
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        PrefUtils.commitEditor(editor);
    }
}
