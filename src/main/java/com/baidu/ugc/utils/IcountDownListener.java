/*
 * Callbacks for the capture count-down: its start, its end, and the start of capture.
 */
package com.baidu.ugc.utils;

/**
 * Steps of the capture count-down.
 */
public interface IcountDownListener {

    void startCountDown();

    void finishCountDown();

    void startCapture();
}
