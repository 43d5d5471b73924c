/*
 * Caches model result strings in a thread-safe map, and, when persisting, also in a private
 * preferences file. Reads check memory first, then the preferences file, and copy any hit back
 * into memory, so each key reaches disk at most once per process. Writes go to both stores. Memory
 * and disk share the same key text.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In memory, and with persist also in the shared preferences "ai_model_cache", so a photo is
 * scored once across runs.
 */
public class ModelCacheImpl implements ModelCache {
    /**
     * Keys are built by key() and values are never null, because putModelValue drops null values
     * and ConcurrentHashMap rejects them anyway.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final SharedPreferences preferences;

    public ModelCacheImpl(Context context, boolean persist) {
        // When persist is false or the context is null, preferences stays null and results live
        // only as long as this object does.
        preferences = persist && context != null
                ? context.getSharedPreferences("ai_model_cache", Context.MODE_PRIVATE) : null;
    }

    private static String key(String path, int type) {
        // The type comes first and then the path, so type 2 and "/a.jpg" become "2|/a.jpg"; the
        // same path under a different type is a separate entry.
        return type + "|" + path;
    }

    @Override
    public String getModelValue(String path, int type) {
        String value = values.get(key(path, type));
        if (value == null && preferences != null) {
            value = preferences.getString(key(path, type), null);
            if (value != null) {
                // Promoting a disk hit into memory means later reads of this key skip the
                // preferences lookup.
                values.put(key(path, type), value);
            }
        }
        return value;
    }

    @Override
    public void putModelValue(String path, int type, String value) {
        if (path == null || value == null) {
            // A null path or value is ignored silently rather than stored, so a later get for that
            // key still returns null.
            return;
        }
        values.put(key(path, type), value);
        if (preferences != null) {
            // apply() writes asynchronously, so the memory copy is visible at once while the disk
            // copy follows later.
            preferences.edit().putString(key(path, type), value).apply();
        }
    }
}
