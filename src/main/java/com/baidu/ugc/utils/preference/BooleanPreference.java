/*
 * Stores a boolean preference through PreferenceUtils under its key. The constructor default
 * becomes the pending value used when nothing is stored.
 */
package com.baidu.ugc.utils.preference;

public class BooleanPreference extends SharedPreference<Boolean> {
    public BooleanPreference(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected void writeValue() {
        writeBoolean(getKey(), getValue());
    }

    @Override
    protected Boolean readValue() {
        Boolean pending = getPendingValue();
        // A null default falls back to false when reading.
        return readBoolean(getKey(), pending != null && pending);
    }

    /** The stored value; false when neither it nor a default is set. */
    public boolean get() {
        Boolean value = getValue();
        return value != null && value;
    }

    /**
     * Goes through setValue, so setting the cached value again writes nothing.
     */
    public void set(boolean value) {
        setValue(value);
    }
}
