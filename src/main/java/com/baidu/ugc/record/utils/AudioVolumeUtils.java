package com.baidu.ugc.record.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * AudioVolumeUtils
 */
public class AudioVolumeUtils {

    /**
     * 计算音量
     * @param byteBuf 音频数据
     * @param size 大小
     * @return 音量
     */
    public static double getVolume(ByteBuffer byteBuf, int size) {
        double volume = 0;
        if (byteBuf != null && size != 0) {
            ((Buffer) byteBuf).position(size);
            ((Buffer) byteBuf).flip();
            byte[] origin = new byte[size];
            byteBuf.get(origin);
            ((Buffer) byteBuf).position(size);
            ((Buffer) byteBuf).flip();
            double v = 0;
            for (int i = 0; i < origin.length; i += 2) {  // 16bit sample size
                // Reads two bytes as a little-endian unsigned 16-bit value, e.g. bytes 0x34, 0x12
                // give 0x1234. An odd size reads past the array.
                int tmpV = (origin[i] & 0xFF) + ((origin[i + 1] & 0xFF) << 8);
                if (tmpV >= 0x8000) {
                    // Folds negative samples to a magnitude, e.g. 0xFFFF (-1) becomes 0.
                    tmpV = 65535 - tmpV;
                }
                v += tmpV * tmpV;
            }
            // Divides by the byte count, which is twice the sample count; the halving below relies
            // on this.
            volume = v / (double) size;  // get volume
            volume = volume / 2;  // take half of the value
            // A mean square of 1 or less would give zero or a negative dB value, so the result is
            // clamped through abs.
            volume = volume > 0 ? Math.log10(volume) * 10 : 0; // to dB logarithmic scale
        }
        return Math.abs(volume);
    }
}
