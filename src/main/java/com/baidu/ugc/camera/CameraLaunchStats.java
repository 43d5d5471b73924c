/*
 * One shared instance keeps the latest launch result together with a count of how many results
 * were set.
 */
package com.baidu.ugc.camera;

/** The result of the last camera launch: 0 not yet, 1 failed, 2 opened; with its count. */
public class CameraLaunchStats {
    public static final CameraLaunchStats sInstance = new CameraLaunchStats();

    private int launchResult;
    private int launchCount;

    public void setLaunchResult(int result) {
        launchResult = result;
        // Every call counts, repeats included: three failed launches give count 3 and result 1.
        launchCount++;
    }

    public int getLaunchResult() {
        return launchResult;
    }

    public int getLaunchCount() {
        return launchCount;
    }
}
