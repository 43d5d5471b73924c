/*
 * Commits a SharedPreferences edit with apply, which returns without waiting for the write to
 * disk.
 */
package com.baidu.ugc.utils;

import android.content.SharedPreferences;

/**
 * Saves SharedPreferences edits asynchronously (apply).
 */
public class EditorApplier {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
