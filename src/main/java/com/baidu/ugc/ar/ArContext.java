/*
 * Holds AR state in static fields so any caller can read it without passing objects around; the
 * class can't be instantiated. setContext must come before init, because init builds the resource
 * folder under the context's files directory. Engine state, meaning availability and model
 * version, is written by ArInitializer's worker thread and cleared by reset. Context, folder, type
 * and host switches persist across resets.
 */
package com.baidu.ugc.ar;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * What the AR side of capture knows about itself, for every screen and request that asks: the
 * application context, the folder of the AR resources, the engine brand (sent with requests and
 * reports as "brand" and "camera_type"), whether the engine came up, and the switches that the
 * host hands over (arParamDebug, ar1080pSupport). ArInitializer fills it in at start.
 */
public final class ArContext {

    /** The engine brands; the numbers are FilterItem's FILTER_CLASS_TYPE_FU and _DUAR. */
    public static final int AR_TYPE_FU = 1;
    public static final int AR_TYPE_DUAR = 2;
    public static final String BRAND_DUAR = "duar";

    /** The folder under the app's files where the AR resource package unpacks. */
    public static final String RES_DIR_NAME = "arface";

    private static Context sContext;
    private static File sResDir;
    /**
     * Volatile because ArInitializer writes it from an IO thread while other threads read it.
     */
    private static volatile boolean sAvailable;
    /**
     * Starts at the DUAR type, so getBrand gives "duar" until setArType(AR_TYPE_FU) is called.
     */
    private static int sArType = AR_TYPE_DUAR;
    private static int sModelVersion;
    private static boolean sArParamDebug;
    private static boolean sAr1080pSupport;

    private ArContext() {
    }

    /** Keeps the application context; the resource folder is made below it on init. */
    public static void setContext(Context context) {
        // A null context is ignored and the earlier one is kept; if getApplicationContext returns
        // null, the given context is stored as it is.
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Makes sure the AR resource folder exists once a context is known. Safe to call again: a
     * folder already made is kept.
     */
    public static synchronized void init() {
        // A folder set earlier through setResDir is kept and only created if it is missing. With
        // neither a context nor a folder, nothing happens.
        if (sResDir == null && sContext != null) {
            sResDir = new File(sContext.getFilesDir(), RES_DIR_NAME);
        }
        if (sResDir != null && !sResDir.exists()) {
            sResDir.mkdirs();
        }
    }

    /** The AR resource folder, or null before a context is known. */
    public static File getResDir() {
        return sResDir;
    }

    public static void setResDir(File resDir) {
        sResDir = resDir;
    }

    /** True once the engine has been preloaded with its resources. */
    public static boolean isAvailable() {
        return sAvailable;
    }

    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    public static int getArType() {
        return sArType;
    }

    public static void setArType(int arType) {
        sArType = arType;
    }

    /** The brand name that filter and sticker requests send as "brand". */
    public static String getBrand() {
        // Any type other than AR_TYPE_FU, including an unknown number, reports "duar".
        return sArType == AR_TYPE_FU ? "fu" : BRAND_DUAR;
    }

    /** The brand as reports carry it under "camera_type". */
    public static String getCameraType() {
        // getCameraType and getCameraTypeName both return the brand string unchanged.
        return getBrand();
    }

    public static String getCameraTypeName() {
        return getCameraType();
    }

    /** The engine's face-model version; 0 until the engine came up. */
    public static int getModelVersion() {
        return sModelVersion;
    }

    public static void setModelVersion(int modelVersion) {
        sModelVersion = modelVersion;
    }

    public static void setArParamDebug(boolean debug) {
        sArParamDebug = debug;
    }

    public static boolean isArParamDebug() {
        return sArParamDebug;
    }

    /** The AR parameter adjust panel is offered only while the host turned arParamDebug on. */
    public static boolean shouldShowAdjust() {
        // Reads the same flag as isArParamDebug.
        return sArParamDebug;
    }

    public static void setAr1080pSupport(boolean support) {
        sAr1080pSupport = support;
    }

    /** Record at 1080p only when the host allows it and the device is not an old one. */
    public static boolean isHighResolution() {
        // LOLLIPOP is API 21, so with host support on, an API 19 device still gets false.
        return sAr1080pSupport && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Forgets that the engine came up, so the next start preloads it again. */
    public static synchronized void reset() {
        // Context, folder, type and host switches stay as they are. Clearing only the engine state
        // lets ArInitializer.init run again.
        sAvailable = false;
        sModelVersion = 0;
    }
}
