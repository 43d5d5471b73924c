/*
 * Contract for objects whose playback or capture speed is set as a float.
 */
package com.baidu.ugc.record.listener;

public interface SpeedAdjustable {

    void setSpeed(float speed);
}
