/*
 * Eager singleton holding one flag, marked volatile so that a write on one thread is seen by
 * readers on other threads.
 */
package com.baidu.ugc.ar.duar;

/**
 * The device grading (quality level) side of beauty: whether the quality level changed the beauty
 * parameters, so that the capture beauty list takes its default groups again once and clears the
 * flag when it has written itself.
 */
public final class DeviceGradingConfig {

    private static final DeviceGradingConfig sInstance = new DeviceGradingConfig();

    /**
     * Starts false in each process.
     */
    private volatile boolean qualityBeautyPramChanged;

    public static DeviceGradingConfig getInstance() {
        return sInstance;
    }

    public boolean isQualityBeautyPramChanged() {
        return qualityBeautyPramChanged;
    }

    public void setQualityBeautyPramChanged(boolean changed) {
        qualityBeautyPramChanged = changed;
    }
}
