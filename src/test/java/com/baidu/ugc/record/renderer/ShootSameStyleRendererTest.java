/*
 * Checks how ShootSameStyleRenderer fits the follow video into the small preview window. With the
 * same 1280x720 frames and a 270x480 window at (24, 48), the window's two sides are handed out by
 * the video's shape after rotation: with no rotation the video is landscape and gets 480 wide by
 * 270 high.
 */
package com.baidu.ugc.record.renderer;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShootSameStyleRendererTest {

    @Test
    public void followWindowTakesTheVideoShapeAfterItsRotation() {
        // Portrait window 270x480: a landscape video gets the window's long side as its width.
        ShootSameStyleRenderer landscape = new ShootSameStyleRenderer(0, null);
        landscape.setSmallWindowPreviewLocation(24, 48, 270, 480);
        landscape.onVideoSizeChanged(1280, 720);
        assertArrayEquals(new int[]{480, 270}, landscape.getFollowVideoWindowSize());

        // The same frames turned by 90 degrees are a portrait video: the width stays.
        ShootSameStyleRenderer turned = new ShootSameStyleRenderer(90, null);
        turned.setSmallWindowPreviewLocation(24, 48, 270, 480);
        // A rotation of 90 makes the frames 720 wide by 1280 high, a portrait shape, so the window
        // keeps 270 by 480.
        turned.onVideoSizeChanged(1280, 720);
        assertArrayEquals(new int[]{270, 480}, turned.getFollowVideoWindowSize());
    }
}
