/*
 * Provides a typed preference that reads its value lazily and caches it. A default, kept as the
 * pending value, is passed to the read. An optional storageKey keeps the time of the last change.
 * The listener is told of real changes. Subclasses supply the storage through readValue,
 * writeValue, readLong and writeLong.
 */
package com.baidu.ugc.utils.preference;

import android.text.TextUtils;

public abstract class Preference<T> {

    public interface ValueChangeListener<T> {
        void onValueChanged(Preference<T> preference, T oldValue, T newValue);
    }

    private String key;

    private String storageKey;

    private ValueChangeListener<T> listener;

    private T value;

    /**
     * The constructor default, handed to readValue as the fallback.
     */
    private T pendingValue;

    /**
     * Null until it is loaded with the value or written by setValue.
     */
    private Long timestamp;

    public Preference(String key, T defaultValue) {
        this(key, defaultValue, null);
    }

    public Preference(String key, T defaultValue, String storageKey) {
        this.storageKey = storageKey;
        setPendingValue(defaultValue);
        setKey(key);
    }

    public T getPendingValue() {
        return pendingValue;
    }

    public void setPendingValue(T pendingValue) {
        this.pendingValue = pendingValue;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        // Loads through getValue only when storageKey is set. It returns 0 when no time was stored
        // or the key is empty.
        if (timestamp == null && !TextUtils.isEmpty(storageKey)) {
            getValue();
        }
        return timestamp == null ? 0L : timestamp;
    }

    public T getValue() {
        // A null result is not cached, so it is read again on the next call. With an empty key
        // nothing is read.
        if (value == null && !TextUtils.isEmpty(key)) {
            value = readValue();
            if (!TextUtils.isEmpty(storageKey)) {
                timestamp = readLong(storageKey, 0);
            }
        }
        return value;
    }

    public void setValue(T value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Compares against the cached field, not the store. Before the first read the field is
        // null, so setting a value equal to the stored one still writes.
        if ((value == this.value) || (value != null && value.equals(this.value))) {
            return;
        }
        T oldVal = this.value;
        this.value = value;
        // The write comes before the timestamp and the listener, so the listener sees a value that
        // is already persisted.
        writeValue();

        if (!TextUtils.isEmpty(storageKey)) {
            timestamp = System.currentTimeMillis();
            writeLong(storageKey, timestamp);
        }

        if (listener != null) {
            listener.onValueChanged(this, oldVal, this.value);
        }
    }

    protected abstract T readValue();

    protected abstract void writeValue();

    protected abstract long readLong(String key, long defaultVal);

    protected abstract void writeLong(String key, long value);

}
