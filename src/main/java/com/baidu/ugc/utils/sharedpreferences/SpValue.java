/*
 * Keeps one preference entry with a lazily loaded, cached value and an optional timestamp stored
 * under a second key. getValue loads the value on first use through the subclass's onReadValue.
 * setValue writes through onSaveValue, stamps the change time and notifies the listener.
 * Subclasses supply the typed storage access.
 */
package com.baidu.ugc.utils.sharedpreferences;

import android.text.TextUtils;

/**
 * SP 配置项。
 */
public abstract class SpValue<T> {

    public interface OnValueChangedListener<T> {
        public void onValueChanged(SpValue<T> spv, T oldValue, T newValue);
    }

    private String mKey;
    private T mValue;
    private T mDefaultValue;
    private Long mStamp;
    private String mStampKey;

    private OnValueChangedListener<T> mOnValueChangedListener;

    public SpValue() {
    }

    public SpValue(String key, T defaultValue) {
        this(key, defaultValue, null);
    }

    public SpValue(String key, T defaultValue, String stampKey) {
        mStampKey = stampKey;
        setDefaultValue(defaultValue);
        setKey(key);
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public T getValue() {
        // A null cache means the value is not loaded yet, and an empty key disables storage
        // entirely, so the value stays null.
        if (mValue == null && !TextUtils.isEmpty(mKey)) {
            mValue = onReadValue();
            if (!TextUtils.isEmpty(mStampKey)) {
                // The stamp is loaded alongside the value, and is 0 when nothing was stored.
                mStamp = onRead(mStampKey, 0l);
            }
        }
        return mValue;
    }

    public void setValue(T newValue) {
        // Nothing happens for an empty key, the same reference or an equal value, so repeating a
        // value causes no write, no stamp and no callback.
        if (!TextUtils.isEmpty(mKey) && (newValue != mValue) && (newValue == null || !newValue.equals(mValue))) {
            // oldValue is the cached value, which is still null if getValue was never called.
            T oldValue = mValue;
            mValue = newValue;
            onSaveValue();
            if (!TextUtils.isEmpty(mStampKey)) {
                mStamp = System.currentTimeMillis();
                onSave(mStampKey, mStamp);
            }
            if (mOnValueChangedListener != null) {
                mOnValueChangedListener.onValueChanged(this, oldValue, newValue);
            }
        }
    }

    public void setDefaultValue(T defaultValue) {
        mDefaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return mDefaultValue;
    }

    public long getStamp() {
        if (mStamp == null && !TextUtils.isEmpty(mStampKey)) {
            // Loading the value also loads the stamp.
            getValue();
        }
        return mStamp;
    }

    public void setStamp(long stamp) {
        mStamp = stamp;
    }

    public String getStampKey() {
        return mStampKey;
    }

    public void setStampKey(String stampKey) {
        mStampKey = stampKey;
    }

    public void setOnValueChangedListener(OnValueChangedListener<T> listener) {
        mOnValueChangedListener = listener;
    }

    protected abstract T onReadValue();
    protected abstract void onSaveValue();

    protected abstract long onRead(String key, long defaultValue);
    protected abstract void onSave(String key, long stamp);
}
