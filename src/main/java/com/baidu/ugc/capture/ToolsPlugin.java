/*
 * One method: the screen passes false to disable the strip and true to enable it again.
 */
package com.baidu.ugc.capture;

/**
 * An optional tool strip that is disabled while recording. FeatureRegistry.toolsPlugin is null
 * when none is installed.
 */
public interface ToolsPlugin {
    void setToolsEnabled(boolean enabled);
}
