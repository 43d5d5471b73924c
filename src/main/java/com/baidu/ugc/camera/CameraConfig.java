/*
 * The class holds static settings only, and its private constructor prevents instances. The
 * last-API value lives in a SpInteger under its key and defaults to -1.
 */
package com.baidu.ugc.camera;

import com.baidu.ugc.utils.sharedpreferences.SpInteger;

/** Camera settings of the shoot screen that outlive one session. */
public class CameraConfig {
    /** Whether the preview is set to 50 Hz anti-banding (against flicker under mains lighting). */
    public static boolean sIsFixAntibanding = true;

    /** The facing of the camera last opened with the camera1 API; -1 before any. */
    public static final SpInteger SP_CAMERA_LAST_API = new SpInteger("camera_last_api", -1);

    private CameraConfig() {
    }
}
