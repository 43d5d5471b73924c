/*
 * Declares three callbacks with no arguments: start, stop and release.
 */
package com.baidu.ugc.utils;

public interface UiCallback {
    void onStart();

    void onStop();

    void onRelease();
}
