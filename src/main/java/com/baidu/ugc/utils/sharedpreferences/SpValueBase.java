/*
 * Maps typed preference reads and writes onto the SpUtils getter or setter of the same type,
 * passing the key and default straight through. The long pair serves the timestamp hooks of
 * SpValue. The int, boolean and String overloads serve the subclasses' onReadValue and
 * onSaveValue.
 */
package com.baidu.ugc.utils.sharedpreferences;

import com.baidu.ugc.utils.SpUtils;

abstract public class SpValueBase<T> extends SpValue<T> {

    public SpValueBase() {
        super();
    }

    public SpValueBase(String key, T defaultValue) {
        super(key, defaultValue);
    }

    public SpValueBase(String key, T defaultValue, String stampKey) {
        super(key, defaultValue, stampKey);
    }

    @Override
    protected long onRead(String key, long defaultValue) {
        return SpUtils.getLong(key, defaultValue);
    }

    @Override
    protected void onSave(String key, long stamp) {
        SpUtils.putLong(key, stamp);
    }

    /**
     * The overload is chosen by argument type, so a caller must pass an int default to reach the
     * int store rather than the long one.
     */
    protected int onRead(String key, int defaultValue) {
        return SpUtils.getInt(key, defaultValue);
    }

    protected void onSave(String key, int value) {
        SpUtils.putInt(key, value);
    }

    protected void onSave(String key, boolean value) {
        SpUtils.putBoolean(key, value);
    }

    protected boolean onRead(String key, boolean defaultValue) {
        return SpUtils.getBoolean(key, defaultValue);
    }

    protected void onSave(String key, String value) {
        SpUtils.putString(key, value);
    }

    protected String onRead(String key, String defaultValue) {
        return SpUtils.getString(key, defaultValue);
    }

}
