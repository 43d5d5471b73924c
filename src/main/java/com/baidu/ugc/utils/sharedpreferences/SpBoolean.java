/*
 * Boolean preference whose reads and writes go through the boolean onRead and onSave overloads,
 * unboxing the default and the current value.
 */
package com.baidu.ugc.utils.sharedpreferences;

/**
 * SpValue传递boolean值使用
 */
public class SpBoolean extends SpValueBase<Boolean> {

    public SpBoolean() {
        super();
    }

    public SpBoolean(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }

    public SpBoolean(String key, Boolean defaultValue, String stampKey) {
        super(key, defaultValue, stampKey);
    }

    @Override
    protected Boolean onReadValue() {
        // The default is unboxed here, so any read of the stored value needs a non-null default.
        return super.onRead(getKey(), getDefaultValue().booleanValue());
    }

    @Override
    protected void onSaveValue() {
        super.onSave(getKey(), getValue().booleanValue());
    }
}
