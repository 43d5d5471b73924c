/*
 * Turns the first size bytes of a 16-bit little-endian PCM buffer into a decibel figure from the
 * mean squared sample value, returning 0 for a null buffer or zero size.
 */
package com.baidu.ugc.record.audio2;

import java.nio.ByteBuffer;

/**
 * 录音音量计算辅助类
 */
public class AudioLevelCalculator {
    public static double getDecibelLevel(ByteBuffer buffer, int size) {
        if (buffer == null || size == 0) {
            return 0;
        }

        // reset pos
        buffer.position(size);
        buffer.flip();

        byte[] array = new byte[size];
        buffer.get(array);
        // reset pos
        buffer.position(size);
        buffer.flip();

        double sum = 0;
        int stride = 2;

        for (int i = 0; i < size; i += stride) {

            // little-endian 16-bit sample
            int value = (array[i] & 0xff) + ((array[i + 1] & 0xff) << 8);
            // Folds negative samples to a positive magnitude: 0xFFFF (-1) becomes 0 and 0x8000
            // becomes 32767.
            if (value >= 32768) {
                value = 65535 - value;
            }

            sum += value * value;
        }
        double amplitude = (sum / size) / 2.0d;
        double db = 0;
        if (amplitude > 0) {
            db = 10.0d * Math.log10(amplitude);
        }

        return Math.abs(db);
    }
}
