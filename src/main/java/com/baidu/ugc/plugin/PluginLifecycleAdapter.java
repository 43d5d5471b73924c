/*
 * Fans the plugin's lifecycle callbacks out to the capture listeners held by a CallbackHolder. The
 * listener list and a mode value are captured once in the constructor. Each lifecycle method runs
 * the superclass handler, logs, then for every listener in list order sets the mode and invokes
 * the matching callback. A null holder leaves the list unset and mode at 0.
 */
package com.baidu.ugc.plugin;

import android.util.Log;

import com.baidu.capture.listener.CaptureListener;
import com.baidu.ugc.arch.AbsPlugin;
import com.baidu.ugc.utils.ListUtils;
import capture.callback.CallbackHolder;

import java.util.List;

public class PluginLifecycleAdapter extends AbsPlugin {

    private List<CaptureListener> components;

    private int mode;

    private static final String LOG_TAG = "lifecycle " + PluginLifecycleAdapter.class.getName();

    public PluginLifecycleAdapter(CallbackHolder callbackHolder) {
        if (callbackHolder == null) {
            return;
        }

        components = callbackHolder.getCallbacks();
        // The mode given to every listener is the holder's size at construction; for example,
        // three callbacks give mode 3. Later changes to the holder's size do not update this int.
        mode = callbackHolder.size();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");
        if (!ListUtils.isEmptyList(components)) {
            for (CaptureListener component : components) {
                // setMode runs before each callback, so a listener always has the current mode
                // when it handles the event; the other lifecycle methods repeat this order.
                component.setMode(mode);
                component.onCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");
        if (!ListUtils.isEmptyList(components)) {
            for (CaptureListener component : components) {
                component.setMode(mode);
                component.onDestroy();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause");
        if (!ListUtils.isEmptyList(components)) {
            for (CaptureListener component : components) {
                component.setMode(mode);
                component.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume");
        if (!ListUtils.isEmptyList(components)) {
            for (CaptureListener component : components) {
                component.setMode(mode);
                component.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "onStart");

        if (!ListUtils.isEmptyList(components)) {
            for (CaptureListener component : components) {
                component.setMode(mode);
                component.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "onStop");

        if (!ListUtils.isEmptyList(components)) {
            for (CaptureListener component : components) {
                component.setMode(mode);
                component.onStop();
            }
        }
    }
}
