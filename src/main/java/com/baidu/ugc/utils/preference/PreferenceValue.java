/*
 * Typed wrapper over one SpUtils key: get dispatches on the runtime class of the default, set on
 * the runtime class of the value.
 */
package com.baidu.ugc.utils.preference;

import com.baidu.ugc.utils.SpUtils;

/**
 * One stored setting of type Integer, Long, Boolean or String (the type of its default), read and
 * written through {@link SpUtils}.
 */
public class PreferenceValue<T> {

    private final String mKey;
    private final T mDefault;

    public PreferenceValue(String key, T defaultValue) {
        mKey = key;
        mDefault = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        Object value;
        if (mDefault instanceof Integer) {
            value = SpUtils.getInt(mKey, (Integer) mDefault);
        } else if (mDefault instanceof Long) {
            value = SpUtils.getLong(mKey, (Long) mDefault);
        } else if (mDefault instanceof Boolean) {
            value = SpUtils.getBoolean(mKey, (Boolean) mDefault);
        } else {
            // Defaults of any other type, and null, are read as strings, with the default passed
            // as its String.valueOf text.
            value = SpUtils.getString(mKey, mDefault == null ? null : String.valueOf(mDefault));
        }
        return (T) value;
    }

    public void set(T value) {
        // A null value removes the key instead of storing a null.
        if (value == null) {
            SpUtils.remove(mKey);
        } else if (value instanceof Integer) {
            SpUtils.putInt(mKey, (Integer) value);
        } else if (value instanceof Long) {
            SpUtils.putLong(mKey, (Long) value);
        } else if (value instanceof Boolean) {
            SpUtils.putBoolean(mKey, (Boolean) value);
        } else {
            // Any other type is stored as its String.valueOf text.
            SpUtils.putString(mKey, String.valueOf(value));
        }
    }
}
