/*
 * Holds the recording frame size as constants and the hardware encoder bitrate as a mutable static
 * shared by every user.
 */
package com.baidu.ugc.editvideo.record;

/**
 * The recording's fixed video size (upright: width 720, height 1280) and the encoder bitrate in
 * force, which EncodeConfig.setEncodeBitRate changes.
 */
public class RecordConstants {
    /**
     * Width is the shorter side, so the pair gives an upright 9:16 frame.
     */
    public static final int VIDEO_CONSTANT_WIDTH = 720;
    public static final int VIDEO_CONSTANT_HEIGHT = 1280;

    /** Bits per second for the hardware encoder (API 18 and later). */
    public static int DEFAULT_BIT_RATE_GTE_API18 = 4 * 1024 * 1024;
}
