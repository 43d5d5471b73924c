/*
 * Copies the processor facts from CpuInfo into a small public holder, and passes memory and OpenGL
 * ES queries straight through to CpuInfo.
 */
package com.baidu.ugc.utils;

import android.content.Context;

/**
 * Processor, memory and OpenGL ES facts of the device; see {@link CpuInfo}.
 */
public class DevicesInfo {

    public static class ProcessorInfo {
        public String mHardware;
        public int mProcessorCount;
    }

    public static ProcessorInfo createCPUInfo() {
        CpuInfo.CpuDetails details = CpuInfo.getCpuInfo();
        // When CpuInfo has no details there is no holder: callers get null, not an empty object.
        if (details == null) {
            return null;
        }
        ProcessorInfo info = new ProcessorInfo();
        info.mHardware = details.hardware;
        info.mProcessorCount = details.processorCount;
        return info;
    }

    public static long getMemoryTotalBytes(Context context) {
        return CpuInfo.getTotalMemory(context);
    }

    public static int geGlEsVersion(Context context) {
        return CpuInfo.getGlEsVersion(context);
    }
}
