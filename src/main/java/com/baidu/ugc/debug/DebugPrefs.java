/*
 * Stores on/off switches for debug tools in a private SharedPreferences file. Every feature getter
 * and setter goes through getBoolean and putBoolean with its own fixed key, and each getter
 * returns false until its matching setter has stored a value.
 */
package com.baidu.ugc.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.ugc.utils.AppContext;

/**
 * @describe debug preferences
 */
public class DebugPrefs {

    /**
     * Created once, when the class is first loaded, so AppContext must already hold a context
     * before any method here runs. All reads and writes share this one instance.
     */
    private static SharedPreferences prefs = AppContext.getContext()
            .getSharedPreferences("minivideo_capture_plugin_debug", Context.MODE_PRIVATE);

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Each getter and setter pair must use the same key string; if the two differ, the getter
     * keeps returning false whatever the setter stores.
     */
    public static boolean isLutFilterVerifyShowed() {
        return getBoolean("lut_filter_verify_showed", false);
    }

    public static void setLutFilterVerifyShowed(boolean enable) {
        putBoolean("lut_filter_verify_showed", enable);
    }

    public static boolean isArCameraMonitorShowed() {
        return getBoolean("ar_camera_monitor_showed", false);
    }

    public static boolean isBeautyToolShowed() {
        return getBoolean("beauty_tool_showed", false);
    }

    public static boolean isFaceFocusShowed() {
        return getBoolean("face_focus_showed", false);
    }

    public static boolean isFaceGridShowed() {
        return getBoolean("face_grid_showed", false);
    }

    public static boolean isPerformancePanelShowed() {
        return getBoolean("performance_panel_showed", false);
    }

    public static boolean isQualityToolShowed() {
        return getBoolean("quality_tool_showed", false);
    }

    public static boolean isRecordRawVideoShowed() {
        return getBoolean("record_raw_video_showed", false);
    }

    public static void setArCameraMonitorShowed(boolean enable) {
        putBoolean("ar_camera_monitor_showed", enable);
    }

    public static void setBeautyToolShowed(boolean enable) {
        putBoolean("beauty_tool_showed", enable);
    }

    public static void setFaceFocusShowed(boolean enable) {
        putBoolean("face_focus_showed", enable);
    }

    public static void setFaceGridShowed(boolean enable) {
        putBoolean("face_grid_showed", enable);
    }

    public static void setPerformancePanelShowed(boolean enable) {
        putBoolean("performance_panel_showed", enable);
    }

    public static void setQualityToolShowed(boolean enable) {
        putBoolean("quality_tool_showed", enable);
    }

    public static void setRecordRawVideoShowed(boolean enable) {
        putBoolean("record_raw_video_showed", enable);
    }
}
