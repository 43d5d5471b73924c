/*
 * Single-method callback that passes the chosen recording speed as a float.
 */
package com.baidu.ugc.record.listener;

/** Told when the recording speed is chosen. */
public interface OnSpeedCallback {
    void setSpeed(float speed);
}
