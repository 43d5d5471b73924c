/*
 * Shared, mutable static defaults for editing: a 720x1280 frame, a 5 MiB (5,242,880-byte) size
 * cap, 44.1 kHz audio at 128,000 bps, a minimum duration of 10,000 and the 16:9 and 9:16 aspect
 * ratios.
 */
package com.baidu.ugc.l0.e.lifecycle;

/**
 * 与编辑相关的设置
 *
 */
public class EditConfig {

    public static int defaultWidth = 720;
    public static int defaultHeight = 1280;
    // 5M
    public static int maxFileSize = 5 * 1024 * 1024;
    public static int audioSampleRate = 44100;
    public static int audioSampleRateOut = 44100;
    public static int audioBitrate = 128 * 1000;
    public static int minDuration = 10 * 1000;
    public static float ratio16To9 = 16f / 9f;
    public static float ratio9To16 = 9f / 16f;

}
