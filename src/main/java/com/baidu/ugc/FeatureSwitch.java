/*
 * Single-method hook that the host registers through CaptureEnvironment.setFeatureSwitch.
 */
package com.baidu.ugc;

public interface FeatureSwitch {

    boolean isFeatureEnabled();
}
