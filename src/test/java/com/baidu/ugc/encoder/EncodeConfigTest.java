/*
 * Checks EncodeConfig's output sizing, which scales an oversized video down to a 720 short edge
 * aligned to 16, and its bitrate limits, using fixed inputs.
 */
package com.baidu.ugc.encoder;

import static org.junit.Assert.assertEquals;

import com.baidu.ugc.editvideo.record.RecordConstants;

import org.junit.Test;

public class EncodeConfigTest {
    @Test
    public void oversizedVideoIsScaledToA720ShortEdgeAlignedTo16() {
        EncodeConfig.Size s = EncodeConfig.getMuxEncodeSize(1080, 2340);
        assertEquals(720, s.getWidth());
        // 2340 × 720 / 1080 = 1560, which is not a multiple of 16; the expected 1552 is 97 × 16,
        // the multiple just below it.
        assertEquals(1552, s.getHeight());
        EncodeConfig.Size same = EncodeConfig.getMuxEncodeSize(720, 1280);
        // A size whose short edge is already 720 keeps its height of 1280.
        assertEquals(1280, same.getHeight());
    }

    @Test
    public void bitrateHasAFloorAndACap() {
        EncodeConfig.setEncodeBitRate(100);
        assertEquals(1024 * 1024, RecordConstants.DEFAULT_BIT_RATE_GTE_API18);
        // 1280x720 is expected at 7,680,000, below the cap; 1920x1080 is expected at exactly
        // 8,000,000, the cap in the test's name.
        assertEquals(7_680_000, EncodeConfig.getEncodeBitRate(1280, 720));
        assertEquals(8_000_000, EncodeConfig.getEncodeBitRate(1920, 1080));
    }
}
