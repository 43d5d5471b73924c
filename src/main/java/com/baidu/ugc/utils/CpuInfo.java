/*
 * Collects hardware facts for capability checks. getCpuInfo parses /proc/cpuinfo into a CpuDetails
 * and readCpuInfo copies that into an Info; the other methods ask system services, through a
 * Context, for the OpenGL ES version, total RAM and whether a gyroscope exists. The file parsing
 * swallows errors, so a read failure still returns a CpuDetails holding whatever was gathered
 * before the exception.
 */
package com.baidu.ugc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public final class CpuInfo {

    public static final class CpuDetails {
        public String hardware;
        /**
         * Incremented once per line whose key is "processor", so it is the number of processor
         * entries listed in the file, not a value read from it.
         */
        public int processorCount;
    }

    /**
     * 获取CPU Info详情
     */
    public static CpuDetails getCpuInfo() {
        CpuDetails cpuDetails = null;
        try {
            cpuDetails = new CpuDetails();

            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = br.readLine()) != null) {
                // Splits on every colon and keeps only the first two pieces, so a value that
                // itself contains a colon is cut at that colon; lines with no colon are skipped.
                String[] data = line.split(":");
                if (data.length > 1) {
                    // Spaces inside the key become underscores, e.g. "model name" turns into
                    // "model_name"; the two keys matched below contain no spaces.
                    String key = data[0].trim().replace(" ", "_");
                    String value = data[1].trim();

                    switch (key) {
                        case "processor":
                            cpuDetails.processorCount++;
                            break;
                        case "Hardware":
                            cpuDetails.hardware = value;
                            break;
                        default:
                            break;
                    }
                }
            }
            br.close();

            // Falls back to Build.HARDWARE when the file has no Hardware line.
            if (TextUtils.isEmpty(cpuDetails.hardware)) {
                cpuDetails.hardware = android.os.Build.HARDWARE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cpuDetails;
    }

    /**
     * 获取GlEs版本
     */
    public static int getGlEsVersion(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
        // lower 16 bits, e.g. 0x30002 means 3.2.
        return configurationInfo.reqGlEsVersion;
    }

    /**
     * 获取总内存
     */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mMemoryInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return mMemoryInfo.totalMem;
        } else {
            // totalMem is only available from API 16 on, so -1 marks an unknown size on older
            // devices.
            return -1;
        }
    }

    /**
     * gyroscope
     */
    public static boolean hasGyroscope(Context context) {
        SensorManager sensormanager =
                (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //陀螺仪
        Sensor gyroscope = sensormanager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return null != gyroscope;
    }

    /** Hardware name and number of cores. */
    public static final class Info {
        public String hardware;
        public int coreNum;
    }

    public static Info readCpuInfo() {
        CpuDetails details = getCpuInfo();
        if (details == null) {
            return null;
        }
        Info info = new Info();
        info.hardware = details.hardware;
        info.coreNum = details.processorCount;
        return info;
    }
}
