/*
 * Stores on/off switches for debug panels in one private SharedPreferences file. Each switch has a
 * getter and setter pair built on the shared generic put and get helpers. Every getter defaults to
 * false, so a switch that was never written reads as off.
 */
package com.baidu.ugc.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.ugc.Application;

public class DebugSharedPreferences {
    private static final String TAG = "DebugSharedPreferences";
    /**
     * All switches share this one file name; changing it makes every stored switch read as its
     * false default.
     */
    private static final String PREF = "minivideo_capture_plugin_debug";

    private static final String PERFORMANCE_PANEL_SHOWED = "performance_panel_showed";
    private static final String BEAUTY_TOOL_SHOWED = "beauty_tool_showed";
    private static final String LUT_FILTER_VERIFY_SHOWED = "lut_filter_verify_showed";
    private static final String FACE_GRID_SHOWED = "face_grid_showed";
    private static final String QUALITY_TOOL_SHOWED = "quality_tool_showed";
    private static final String RECORD_RAW_VIDEO_SHOWED = "record_raw_video_showed";
    private static final String AR_CAMERA_MONITOR_SHOWED = "ar_camera_monitor_showed";
    // 人脸追焦的入口
    private static final String FACE_FOCUS_SHOWED = "face_focus_showed";
    /**
     * Opened once when the class loads, so Application.getInstance() must already return an
     * instance before any method here is first called.
     */
    private static SharedPreferences sPref;

    static {
        sPref = Application.getInstance().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * 是否展示性能面板
     */
    public static void setDebugPerformanceShowed(boolean flag) {
        // Uses the same key as getDebugPerformanceShowed, so the value written here is the one
        // that getter reads.
        putBoolean(PERFORMANCE_PANEL_SHOWED, flag);
    }

    /**
     * lut验证面板是否展示
     */
    public static boolean getLutFilterVerifyShowed() {
        return getBoolean(LUT_FILTER_VERIFY_SHOWED, false);
    }

    /**
     * lut验证面板开关
     */
    public static void setLutFilterVerifyShowed(boolean falg) {
        putBoolean(LUT_FILTER_VERIFY_SHOWED, falg);
    }

    /**
     * AR面板是否展示格子
     */
    public static boolean getArFaceGridShowed() {
        return getBoolean(FACE_GRID_SHOWED, false);
    }

    /**
     * 设置AR面板是否展示格子
     */
    public static void setArFaceGridShowed(boolean falg) {
        putBoolean(FACE_GRID_SHOWED, falg);
    }

    /**
     * 质量测试面板是否展示
     */
    public static boolean getQualityToolShowed() {
        return getBoolean(QUALITY_TOOL_SHOWED, false);
    }

    /**
     * 质量测试面板开关
     */
    public static void setQualityToolShowed(boolean falg) {
        putBoolean(QUALITY_TOOL_SHOWED, falg);
    }

    /**
     * record raw video面板是否展示
     */
    public static boolean getRecordRawVideoShowed() {
        return getBoolean(RECORD_RAW_VIDEO_SHOWED, false);
    }

    /**
     * record raw video面板面板开关
     */
    public static void setRecordRawVideoShowed(boolean falg) {
        putBoolean(RECORD_RAW_VIDEO_SHOWED, falg);
    }

    /**
     * register ar camera monitor
     */
    public static boolean getArCameraMonitorShowed() {
        return getBoolean(AR_CAMERA_MONITOR_SHOWED, false);
    }

    public static void setArCameraMonitorShowed(boolean flag){
        putBoolean(AR_CAMERA_MONITOR_SHOWED, flag);
    }

    /**
     * 获取性能面板是否开启
     */
    public static boolean getDebugPerformanceShowed() {
        return getBoolean(PERFORMANCE_PANEL_SHOWED, false);
    }

    /**
     * 美颜工具展示是否展示
     */
    public static void setBeautyToolShowed(boolean flag) {
        // getBeautyToolShowed reads this value back through the same key.
        putBoolean(BEAUTY_TOOL_SHOWED, flag);
    }

    /**
     * 是否展示人脸追焦
     */
    public static boolean getDebugFaceFocusShowed() {
        return getBoolean(FACE_FOCUS_SHOWED, false);
    }

    /**
     * 设置是否展示人脸追焦
     */
    public static void setDebugFaceFocusShowed(boolean isShow) {
        putBoolean(FACE_FOCUS_SHOWED, isShow);
    }

    /**
     * 美颜工具是否展示
     */
    public static boolean getBeautyToolShowed() {
        return getBoolean(BEAUTY_TOOL_SHOWED, false);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get that follows sees the new value before the disk write ends.
        sPref.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return sPref.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPref.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // A key stored with a non-boolean value makes SharedPreferences throw ClassCastException
        // here.
        return sPref.getBoolean(key, defaultValue);
    }
}
