/*
 * Stores an int preference through PreferenceUtils. The optional storageKey also records the time
 * of the last change.
 */
package com.baidu.ugc.utils.preference;

public class IntPreference extends SharedPreference<Integer> {

    public IntPreference(String key, Integer defaultValue) {
        this(key, defaultValue, null);
    }

    public IntPreference(String key, Integer defaultValue, String storageKey) {
        super(key, defaultValue, storageKey);
    }

    @Override
    protected void writeValue() {
        writeInt(getKey(), getValue());
    }

    @Override
    protected Integer readValue() {
        // The pending default is unboxed to int before the read, so a null default throws
        // NullPointerException here.
        return readInt(getKey(), getPendingValue());
    }
}
