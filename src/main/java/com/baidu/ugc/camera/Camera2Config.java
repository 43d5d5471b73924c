/*
 * A single shared instance holds the fail flag and the time of the last failure. resetInterval is
 * a public static, so other code can change the wait.
 */
package com.baidu.ugc.camera;

/**
 * Remembers that the camera2 API failed on this device, and when, so the shoot screen stays on
 * camera1 until resetInterval has passed since the failure.
 */
public class Camera2Config {
    public static final Camera2Config instance = new Camera2Config();

    /** How long a camera2 failure keeps camera2 off: one day, in milliseconds. */
    public static long resetInterval = 24L * 60 * 60 * 1000;

    private int failFlag;
    private long failTime;

    /** 1 after camera2 failed, 0 otherwise. Setting 1 records the time of the failure. */
    public void setFailFlag(int flag) {
        failFlag = flag;
        // Setting the flag back to 0 leaves failTime as it was, so getFailTime still reports the
        // last failure after a reset.
        if (flag == 1) {
            failTime = System.currentTimeMillis();
        }
    }

    public int getFailFlag() {
        return failFlag;
    }

    public long getFailTime() {
        return failTime;
    }
}
