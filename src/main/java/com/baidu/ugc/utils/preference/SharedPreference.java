/*
 * Maps the abstract storage of Preference onto static PreferenceUtils calls. It gives subclasses
 * int and boolean read and write helpers keyed by the name passed in.
 */
package com.baidu.ugc.utils.preference;

import com.baidu.ugc.utils.PreferenceUtils;

public abstract class SharedPreference<T> extends Preference<T> {

    public SharedPreference(String key, T defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected long readLong(String key, long defaultVal) {
        return PreferenceUtils.getLong(key, defaultVal);
    }

    @Override
    protected void writeLong(String key, long value) {
        PreferenceUtils.putLong(key, value);
    }

    public SharedPreference(String key, T defaultValue, String storageKey) {
        super(key, defaultValue, storageKey);
    }

    /**
     * Helpers for subclasses. The caller passes the key, usually getKey().
     */
    protected int readInt(String key, int defaultVal) {
        return PreferenceUtils.getInt(key, defaultVal);
    }

    protected boolean readBoolean(String key, boolean defaultVal) {
        return PreferenceUtils.getBoolean(key, defaultVal);
    }

    protected void writeInt(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }

    protected void writeBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }
}
