/*
 * Answers device questions from Build fields and vendor system hooks. getRomType sorts the device
 * into a small integer code, and hasNotch uses that code to pick one vendor-specific notch probe;
 * both results are cached in static fields, so the first call fixes the answer for the process.
 * The probes reach vendor classes, system properties or package features and mostly report false
 * when these are absent. The remaining helpers compare Build.MODEL against fixed model names or
 * check for a gyroscope.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceUtils {

    /**
     * 获取SDK版本，当前App运行设备的版本
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; if it does not parse, the result
            // stays 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return sdkVersion;
    }

    /**
     * 0 means not computed yet; every path of getRomType stores a code from 1 to 7, so after the
     * first call the cached value is returned directly.
     */
    private static int romType;

    public static int getRomType() {
        if (romType != 0) {
            return romType;
        }

        final String MIUI = "xiaomi";
        final String SAMSUNG = "samsung";
        final String HUAWEI = "huawei";
        final String VIVO = "vivo";
        final String OPPO = "oppo";
        final String MEIZU = "meizu";

        String model = android.os.Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        if (model != null) {
            model = model.toLowerCase();
        }
        if (manufacturer != null) {
            manufacturer = manufacturer.toLowerCase();
        }
        if (brand != null) {
            brand = brand.toLowerCase();
        }

        // && binds tighter than ||, so the result is 1 when brand is empty, or when model and
        // manufacturer are both empty.
        if (TextUtils.isEmpty(model) && TextUtils.isEmpty(manufacturer)
                || TextUtils.isEmpty(brand)) {
            return romType = 1;
        }

        int type;

        // The six brand strings are tested in a fixed order, and the first one found in any of the
        // three lowercased fields wins, giving codes 2 to 7; e.g. a model containing both the
        // first and third strings gets 2, and no match gives 1.
        if (model.contains(MIUI) || manufacturer.contains(MIUI)
                || brand.contains(MIUI)) {
            type = 2;
        } else if (model.contains(SAMSUNG) || manufacturer.contains(SAMSUNG)
                || brand.contains(SAMSUNG)) {
            type = 3;
        } else if (model.contains(HUAWEI) || manufacturer.contains(HUAWEI)
                || brand.contains(HUAWEI)) {
            type = 4;
        } else if (model.contains(VIVO) || manufacturer.contains(VIVO)
                || brand.contains(VIVO)) {
            type = 5;
        } else if (model.contains(OPPO) || manufacturer.contains(OPPO)
                || brand.contains(OPPO)) {
            type = 6;
        } else if (model.contains(MEIZU) || manufacturer.contains(MEIZU)
                || brand.contains(MEIZU)) {
            type = 7;
        } else {
            type = 1;
        }

        return romType = type;
    }

    private static boolean notchChecked;
    private static boolean notchPresent;

    public static boolean hasNotch(Context context) {
        if (notchChecked) {
            return notchPresent;
        }
        // Set before probing, so a probe that throws still leaves the cached answer as false; only
        // codes 2, 4, 5 and 6 run a probe, so devices with codes 1, 3 and 7 always report no
        // notch.
        notchChecked = true;

        int romType = DeviceUtils.getRomType();

        switch (romType) {

            // 小米
            case 2:
                notchPresent = DeviceUtils.hasMiuiNotch(context);
                break;

            // 华为
            case 4:
                notchPresent = DeviceUtils.hasHuaweiNotch(context);
                break;

            // vivo
            case 5:
                notchPresent = DeviceUtils.hasVivoNotch(context);
                break;

            // OPPO
            case 6:
                notchPresent = DeviceUtils.hasOppoNotch(context);
                break;

            default:
                notchPresent = false;
                break;
        }

        return notchPresent;
    }

    /**
     * 华为刘海屏幕
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The vendor class is loaded through the context's class loader, and any reflection
            // failure, including an absent class, leaves the result false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * vivo 刘海屏幕
     */
    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // When the class or method is missing, the result comes from matching the model name
            // instead; any other failure leaves it false.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            ret = Build.MODEL.toLowerCase().contains("x21a");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * oppo 刘海屏幕
     */
    public static boolean hasOppoNotch(Context context) {
        // True only when the package manager lists the feature string named here.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 小米 刘海屏幕
     */
    public static boolean hasMiuiNotch(Context context) {
        boolean ret = false;
        try {
            final Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            final Method getMethod = SystemProperties.getDeclaredMethod("get", String.class);
            // android.os.SystemProperties is hidden API and is reached by reflection; the property
            // must read exactly "1" to give true, and an unset property reads as empty, which
            // gives false.
            String notch = (String) getMethod.invoke(SystemProperties, "ro.miui.notch");
            ret = "1".equals(notch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasGyroscope(Context context) {
        SensorManager sensormanager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //陀螺仪
        Sensor gyroscope = sensormanager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return null != gyroscope;
    }

    public static boolean hasCutoutModeEnabled(Activity activity) {
        try {
            String band = Build.MODEL;
            // Only the two listed model strings are checked; any other model, or a failed field
            // lookup, gives false.
            if (band != null && ("V1836A".equals(band) || "V1836T".equals(band))) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                Class attributeClass = params.getClass();
                Field layoutInDisplayCutoutMode = attributeClass.getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                // Reads layoutInDisplayCutoutMode from the window attributes by reflection; only
                // the value 1 counts as enabled.
                int cutoutMode = layoutInDisplayCutoutMode.getInt(params);
                return 1 == cutoutMode;
            }
        } catch (Exception e) {

        }
        return false;
    }

    // Callers use these names too.
    public static boolean hasNotchInScreen(Context context) {
        return hasNotch(context);
    }

    /** The device name of the build, for request parameters. */
    public static String getDeviceTag() {
        return Build.DEVICE;
    }

    /** Whether the device has the gyroscope that AR effects use. */
    public static boolean hasFeature(Context context) {
        // A null context returns false before getSystemService is reached.
        return context != null && hasGyroscope(context);
    }

    public static boolean isVivoX27Pro(Context context) {
        return modelIs("vivo X27 Pro") || modelIs("V1836A") || modelIs("V1836T");
    }

    public static boolean isHuaweiMateX() {
        return modelIs("TAH-AN00") || modelIs("TAH-N29") || modelIs("TAH-AN00m");
    }

    public static boolean isOppN5207() {
        return modelIs("N5207");
    }

    private static boolean modelIs(String model) {
        // Calling equalsIgnoreCase on the constant keeps a null Build.MODEL from throwing; the
        // match covers the whole string and ignores case.
        return model.equalsIgnoreCase(Build.MODEL);
    }
}
