/*
 * The screen reports each change of its controls' visibility, and isEnabled tells it whether the
 * feature is on.
 */
package com.baidu.ugc.capture;

/**
 * An optional feature that keeps its own views in step with the capture controls' visibility.
 * FeatureRegistry.modeFeature is null when none is installed.
 */
public interface ModeFeature {
    boolean isEnabled();

    void onCaptureUiVisibilityChanged(boolean visible);
}
