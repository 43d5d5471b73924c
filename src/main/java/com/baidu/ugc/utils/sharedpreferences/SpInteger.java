/*
 * Integer preference backed by the int onRead and onSave overloads, with stamp handling inherited
 * from the base class.
 */
package com.baidu.ugc.utils.sharedpreferences;

/**
 * SpValue传递int值使用
 */
public class SpInteger extends SpValueBase<Integer> {

    public SpInteger() {
        super();
    }

    public SpInteger(String key, Integer defaultValue) {
        super(key, defaultValue, null);
    }

    public SpInteger(String key, Integer defaultValue, String stampKey) {
        super(key, defaultValue, stampKey);
    }

    @Override
    protected Integer onReadValue() {
        // Unboxing means a non-null default is required whenever the stored value is loaded.
        return super.onRead(getKey(), getDefaultValue().intValue());
    }

    @Override
    protected void onSaveValue() {
        super.onSave(getKey(), getValue().intValue());
    }

}
