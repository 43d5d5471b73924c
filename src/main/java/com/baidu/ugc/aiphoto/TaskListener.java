/*
 * Callback for a keyed result with a success flag and an untyped payload.
 */
package com.baidu.ugc.aiphoto;

public interface TaskListener {
    void onResult(boolean success, String key, Object object);
}
