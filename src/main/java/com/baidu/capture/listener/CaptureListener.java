/*
 * Receives the capture page's lifecycle events in order, from create to destroy. setMode is called
 * before each event is delivered, so a listener can read the current mode inside the callback that
 * follows.
 */
package com.baidu.capture.listener;

/**
 * A capture-page component that follows the page's lifecycle. PluginLifecycleAdapter hands each
 * lifecycle event to every listener of the CallbackHolder, setting the holder's mode first.
 */
public interface CaptureListener {

    void setMode(int mode);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
