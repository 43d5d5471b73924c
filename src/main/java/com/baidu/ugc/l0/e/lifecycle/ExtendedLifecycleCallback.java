/*
 * Adds onStart and onStop to the resume, pause and destroy callbacks.
 */
package com.baidu.ugc.l0.e.lifecycle;

/**
 * 在基础生命周期之外增加的回调
 */
public interface ExtendedLifecycleCallback extends LifecycleCallback {

    void onStart();

    void onStop();

}
