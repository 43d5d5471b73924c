package com.baidu.minivideo.arface;

import android.content.Context;

import com.baidu.minivideo.arface.bean.DuArQualityData;

// Stand-in for the face SDK's entry point com.baidu.minivideo.arface.ArFaceSdk.
// It keeps what it is given (context, resource folder, quality settings); it loads no native code.
public class ArFaceSdk {
    /** The SDK version that stickers are checked against. */
    public static final int VERSION = 1;

    private static volatile ArFaceSdk sInstance;
    private static volatile DuArResConfig sResConfig;
    private static volatile DuArQualityData sQualityConfig;
    private static volatile String sArLicense;

    private final Context context;

    private ArFaceSdk(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * Makes the SDK ready with its resources in resourcePath (the folder that the AR resource
     * package unpacks to; when null, ArFaceResource's default folder). The stand-in has nothing to
     * load, so it only records the folder.
     */
    public static synchronized void preload(Context context, Object resourceKind, String resourcePath) {
        if (sInstance == null) {
            sInstance = new ArFaceSdk(context);
        }
        sResConfig = new DuArResConfig(resourcePath != null ? resourcePath : ArFaceResource.getResourcePath());
    }

    public static ArFaceSdk getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public static DuArResConfig getResConfig() {
        return sResConfig;
    }

    public static void setResConfig(DuArResConfig config) {
        sResConfig = config;
    }

    public static DuArQualityData getQualityConfig() {
        return sQualityConfig;
    }

    public static void setQualityConfig(DuArQualityData qualityConfig) {
        sQualityConfig = qualityConfig;
    }

    public static String getArLicense() {
        return sArLicense;
    }

    public static void setArLicense(String license) {
        sArLicense = license;
    }

    public static int getVersion() {
        return VERSION;
    }
}
