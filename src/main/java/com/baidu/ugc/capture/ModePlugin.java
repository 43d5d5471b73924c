/*
 * isActive says whether the mode is on, and handleTouch lets it take preview touches. The
 * remaining void calls tell it about preview setup and record events.
 */
package com.baidu.ugc.capture;

import android.view.MotionEvent;

/**
 * An optional shooting mode that, while active, owns the preview's touches and follows the
 * record events. FeatureRegistry.modePlugin is null when none is installed.
 */
public interface ModePlugin {
    boolean isActive();

    /** True when the touch was taken. */
    boolean handleTouch(MotionEvent event);

    void onPreviewInit();

    void onRecordStarted();

    void onRecordsCleared();

    void onCountdownCancelled();
}
