/*
 * Wraps EncodeConfig's choice of output size and bit rate. It adds plain int arithmetic for
 * level-based bit rates, even alignment and ratio cropping, and keeps no state.
 */
package com.baidu.ugc.media;

import com.baidu.ugc.encoder.EncodeConfig;

/**
 * Output size and bit rate of a muxed or exported video. A bit rate "level" is bits per pixel and
 * frame-second unit: the bit rate of a size is width * height * level, and a level alone applies
 * to the default 720x1280 output. Sizes are aligned to even numbers, as the encoders need.
 */
public final class BitRateUtils {
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;

    private BitRateUtils() {
    }

    /**
     * An immutable width and height pair, separate from EncodeConfig.Size.
     */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The encoder's output size for a source size (long edges over 1920 are scaled down). */
    public static Size getOutputSize(int width, int height) {
        EncodeConfig.Size size = EncodeConfig.getMuxEncodeSize(width, height);
        return new Size(size.getWidth(), size.getHeight());
    }

    /** The encoder's bit rate for an output size. */
    public static int getBitRate(int width, int height) {
        return EncodeConfig.getEncodeBitRate(width, height);
    }

    public static int calcBitRate(int width, int height, int level) {
        // A plain int product: 540 x 960 at level 3 gives 1,555,200.
        return width * height * level;
    }

    public static int bitRateForSize(int width, int height, int level) {
        // Gives the same result as calcBitRate; both names share one formula.
        return calcBitRate(width, height, level);
    }

    /** The bit rate of a level at the default 720x1280 size. */
    public static int getBitRate(int level) {
        // Level 4 gives 720 * 1280 * 4 = 3,686,400.
        return calcBitRate(DEFAULT_WIDTH, DEFAULT_HEIGHT, level);
    }

    public static int bitRateForLevel(int level) {
        return getBitRate(level);
    }

    /** Both sides rounded down to even numbers. */
    public static Size alignSize(int width, int height) {
        // Clearing the lowest bit rounds odd sides down: 721 x 1281 gives 720 x 1280.
        return new Size(width & ~1, height & ~1);
    }

    /**
     * The largest size of the given ratio (height / width) that fits in width x height, i.e. the
     * crop of that ratio, aligned.
     */
    public static Size fitSizeToRatioOf(float ratio, int width, int height) {
        // A nonpositive ratio or side only aligns the given size.
        if (ratio <= 0 || width <= 0 || height <= 0) {
            return alignSize(width, height);
        }
        // A frame taller than the ratio keeps its width and cuts the height: ratio 1 in 1080 x
        // 1920 gives 1080 x 1080. A wider frame keeps its height: ratio 2 in 1080 x 1080 gives 540
        // x 1080.
        if ((float) height / width > ratio) {
            return alignSize(width, Math.round(width * ratio));
        }
        return alignSize(Math.round(height / ratio), height);
    }

    /** A size of the given ratio (height / width) and width, aligned. */
    public static Size fitSizeToRatio(float ratio, int width) {
        // A nonpositive ratio gives a square. Otherwise, ratio 1.5 at width 721 gives a height of
        // round(1081.5) = 1082, aligned to 720 x 1082.
        if (ratio <= 0) {
            return alignSize(width, width);
        }
        return alignSize(width, Math.round(width * ratio));
    }
}
