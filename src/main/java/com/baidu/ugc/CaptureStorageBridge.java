/*
 * Exposes RecordTimer's static duration and cancel operations through the Countdown interface.
 */
package com.baidu.ugc;

import capture.Countdown;

import com.baidu.ugc.timer.RecordTimer;

public class CaptureStorageBridge implements Countdown {
    @Override
    public long getDuration() {
        return RecordTimer.getDuration();
    }

    @Override
    public void cancel() {
        RecordTimer.cancel();
    }
}
