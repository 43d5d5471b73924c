/*
 * Keeps one process-wide map from request codes to Listener objects. getInstance builds the
 * instance through a synchronized helper that checks again inside the lock, and register locks the
 * map itself while writing.
 */
package com.baidu.ugc.browser.scheme;

import com.baidu.ugc.browser.scheme.callback.Listener;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    private static CallbackRegistry instance;

    private Map<Integer, Listener> listeners = new HashMap<>();

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    private static synchronized CallbackRegistry createInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    private CallbackRegistry() {

    }

    public void register(int requestCode, Listener listener) {
        synchronized (listeners) {
            // Registering a code that is already present replaces the earlier listener.
            listeners.put(requestCode, listener);
        }
    }
}
