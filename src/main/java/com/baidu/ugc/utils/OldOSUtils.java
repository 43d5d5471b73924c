/*
 * Works out the vendor ROM once and caches it. detect checks system properties in a fixed order
 * and falls back to Build.DISPLAY for Flyme, otherwise Other. The first match wins, so a device
 * carrying several markers reports the earliest one.
 */
package com.baidu.ugc.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the device runs, from its build and system properties.
 */
public class OldOSUtils {

    public enum ROM {
        MIUI, Flyme, EMUI, ColorOS, FuntouchOS, Other
    }

    /**
     * This is filled on the first getRom call; concurrent first calls may each run detect, and
     * both get the same result.
     */
    private static ROM sRom;

    public static ROM getRom() {
        if (sRom == null) {
            sRom = detect();
        }
        return sRom;
    }

    private static ROM detect() {
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            return ROM.MIUI;
        }
        if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            return ROM.EMUI;
        }
        if (!TextUtils.isEmpty(getProp("ro.build.version.opporom"))) {
            return ROM.ColorOS;
        }
        if (!TextUtils.isEmpty(getProp("ro.vivo.os.version"))) {
            return ROM.FuntouchOS;
        }
        String display = Build.DISPLAY;
        if (display != null && display.toLowerCase().contains("flyme")) {
            return ROM.Flyme;
        }
        return ROM.Other;
    }

    /**
     * Reads the hidden SystemProperties class by reflection. Any failure gives null, and detect
     * treats null and empty alike as the property being absent.
     */
    private static String getProp(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
