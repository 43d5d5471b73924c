/*
 * Holds bitmaps by string key in an LruCache budgeted in kilobytes, recycling each bitmap as it
 * leaves; empty keys always miss, and null or recycled bitmaps are ignored.
 */
package com.baidu.ugc.clip;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

public class BitmapCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache(final int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.cache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Runs on eviction, removal, clear and replacement by a different bitmap, so a
                // bitmap must not be drawn after it leaves the cache.
                if (oldValue != null && oldValue != newValue && !oldValue.isRecycled()) {
                    oldValue.recycle();
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 100x100 bitmap with 400 row bytes counts 40000 / 1024 = 39, so maxSize is a
                // kilobyte budget.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public void clear() {
        cache.evictAll();
    }

    public Bitmap get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    public void put(String key, Bitmap value) {
        if (!TextUtils.isEmpty(key) && value != null && !value.isRecycled()) {
            cache.put(key, value);
        }
    }
}
