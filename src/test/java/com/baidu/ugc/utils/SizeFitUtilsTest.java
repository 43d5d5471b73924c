/*
 * Checks the size arithmetic for showing a video on a 1080x1920 screen. SizeFitUtils.fit scales to
 * the screen width with an even height. VideoPreviewUtils.calculateFillSize covers the whole
 * screen and lets one side overflow.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.baidu.ugc.Application;
import com.baidu.ugc.ui.module.Size;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizeFitUtilsTest {

    @Before
    public void setUp() {
        // Each test starts with Application initialised on the Robolectric application.
        Application.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void landscapeVideoFitsTheScreenWidthWithEvenHeight() {
        // 1080 * 720 / 1280 = 607.5 -> 607, rounded up to the even 608.
        assertEquals(new Size(1080, 608), SizeFitUtils.fit(new Size(1080, 1920), new Size(1280, 720)));
    }

    /**
     * The last argument behaves as the video's height over its width. The screen height divided by
     * it gives the overflowing width, and the screen width times it gives the overflowing height.
     */
    @Test
    public void fillingWidensAShortVideoToTheScreenHeight() {
        // Filling keeps the height and lets the width overflow: 1920 / 0.5625 = 3413.3 -> 3414.
        assertArrayEquals(new int[]{3414, 1920},
                VideoPreviewUtils.calculateFillSize(true, false, 1080, 1920, 0.5625f));
        // A taller video fills the width and overflows the height.
        assertArrayEquals(new int[]{1080, 2160},
                VideoPreviewUtils.calculateFillSize(true, false, 1080, 1920, 2.0f));
    }
}
