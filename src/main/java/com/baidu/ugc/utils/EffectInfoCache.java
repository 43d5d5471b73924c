/*
 * Stores the last photo theme effect as a string under one fixed SpUtils key and reads it back;
 * theme log lines go to BdLog under one tag.
 */
package com.baidu.ugc.utils;

/**
 * Keeps the photo theme effect chosen last (its JSON) across starts, and logs theme choices.
 */
public class EffectInfoCache {

    static final String KEY = "photo_theme_effect_info";
    private static final String TAG = "EffectInfoCache";

    /** Stores the effect JSON; null forgets it. */
    public static void save(Object effectJson) {
        if (effectJson == null) {
            SpUtils.remove(KEY);
        } else {
            // Any object is accepted; its toString text is what gets stored.
            SpUtils.putString(KEY, effectJson.toString());
        }
    }

    /** The stored effect JSON, or null. */
    public static String load() {
        return SpUtils.getString(KEY);
    }

    public static void log(String log) {
        BdLog.d(TAG, log);
    }
}
