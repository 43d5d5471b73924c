/*
 * Reads and writes single values in the app's default SharedPreferences, fetched each time from
 * AppContext.getContext(). Every write builds an editor holding one change and passes it to
 * commitEditor, which hands it to EditorApplier; every read returns the stored value or the given
 * default. The put, get and remove methods each catch any exception and print it, and reads return
 * the default, so none of them throws an exception. The short-named methods at the end forward to
 * the same operations.
 */
package com.baidu.ugc.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper to access preferences
 */
@SuppressLint({"CommitPrefEdits"})
public class PrefUtils {

    // Lint's CommitPrefEdits check is suppressed because the editor is finished in commitEditor,
    // not in the method that calls edit().
    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            SharedPreferences.Editor editor = pref.edit().putBoolean(key, value);
            commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            SharedPreferences.Editor editor = pref.edit().putInt(key, value);
            commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            SharedPreferences.Editor editor = pref.edit().putLong(key, value);
            commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            SharedPreferences.Editor editor = pref.edit().putString(key, value);
            commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key) {
        // With no stored value this gives false; likewise getInt gives 0 and getString gives null.
        return getBooleanWithDefault(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defValue) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            // A value stored under this key with another type makes getBoolean throw
            // ClassCastException, which the catch turns into the default.
            return pref.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static int getInt(String key) {
        return getIntWithDefault(key, 0);
    }

    public static int getIntWithDefault(String key, int defValue) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            return pref.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    // There is no getLong(String) shortcut, so callers always pass their own default.
    public static long getLongWithDefault(String key, long defValue) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            return pref.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static String getString(String key) {
        // The default is null, so callers must handle null for a missing key.
        return getStringWithDefault(key, null);
    }

    public static String getStringWithDefault(String key, String defValue) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            return pref.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static void removePref(String key) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext());
            // Removing a key that is not stored still goes through commitEditor and leaves the
            // preferences unchanged.
            SharedPreferences.Editor editor = pref.edit().remove(key);
            commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void commitEditor(SharedPreferences.Editor editor) {
        // A null editor is ignored and never reaches EditorApplier.
        if (null == editor) {
            return;
        }

        EditorApplier.apply(editor);
    }

    // Callers use these names too.
    public static void apply(SharedPreferences.Editor editor) {
        commitEditor(editor);
    }

    public static boolean getBooleanOr(String key, boolean defValue) {
        return getBooleanWithDefault(key, defValue);
    }

    public static void remove(String key) {
        removePref(key);
    }

    // Same as getBooleanOr; this overload of getBoolean takes an explicit default.
    public static boolean getBoolean(String key, boolean defValue) {
        return getBooleanWithDefault(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getIntWithDefault(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getStringWithDefault(key, defValue);
    }
}
