/*
 * Checks under Robolectric that a new VideoPointerView has a background picture with a real width,
 * and that its touch test accepts a point out to a density-scaled slop past its left edge but not
 * beyond.
 */
package com.baidu.ugc.ui.widget.clip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPointerViewTest {

    /** The pointer shows its picture, and its touch target reaches 15dp past its drawn bounds. */
    @Test
    public void pointerShowsArtAndHitsWithinSlop() {
        VideoPointerView pointer = new VideoPointerView(RuntimeEnvironment.getApplication());
        assertTrue(pointer.getBackground().getIntrinsicWidth() > 0);
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // This is 15dp in pixels. At a density of 1 it is 15, so with the left edge at 100, x=85
        // must hit and x=83 must miss.
        int slop = Math.round(15 * density);
        pointer.layout(100, 100, 110, 120);
        assertTrue(pointer.inInTarget(100 - slop, 110));
        assertFalse(pointer.inInTarget(100 - slop - 2, 110));
    }
}
