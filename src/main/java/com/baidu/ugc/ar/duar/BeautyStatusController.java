/*
 * Holds one static boolean behind a setter and a getter, shared by every caller in the process.
 */
package com.baidu.ugc.ar.duar;

/**
 * Process-wide flag in a static field, mirrored from DuEffectComplexStack: whether the face-skin
 * beauty (whiten, smooth) is on. It starts enabled in every new process.
 */
public final class BeautyStatusController {

    private static boolean sFaceSkinEnable = true;

    public static void setFaceSkinEnable(boolean enable) {
        sFaceSkinEnable = enable;
    }

    public static boolean isFaceSkinEnable() {
        return sFaceSkinEnable;
    }
}
