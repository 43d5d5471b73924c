package com.baidu.ugc.l0.e.lifecycle;

/**
 * Receives resume, pause and destroy lifecycle events.
 */
public interface LifecycleCallback {

    void onResume();

    void onPause();

    void onDestroy();
}
