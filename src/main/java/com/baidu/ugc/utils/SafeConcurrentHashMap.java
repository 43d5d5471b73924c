/*
 * Wraps ConcurrentHashMap, which rejects null keys and values with an exception, so that null
 * input becomes a no-op, a removal or an empty result instead.
 */
package com.baidu.ugc.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A ConcurrentHashMap that takes null: a null key or value is not stored (a null value removes
 * the key), and lookups with a null key find nothing.
 */
public class SafeConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    public SafeConcurrentHashMap() {
        super();
    }

    @Override
    public V put(K key, V value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            // Storing null would throw in the base map, so a null value removes the key and
            // returns its old value, or null if it was absent.
            return super.remove(key);
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            // Each entry goes through put, so null keys are skipped and null values remove their
            // keys.
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V get(Object key) {
        return key == null ? null : super.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && super.containsKey(key);
    }

    @Override
    public V remove(Object key) {
        return key == null ? null : super.remove(key);
    }
}
