/*
 * Checks that SpeedData's draft JSON round-trips the speed status and the per-segment speeds, that
 * parse returns false on broken JSON without losing what it held, and the log label for speed 1.0.
 */
package com.baidu.ugc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeedDataTest {

    /** Capture saves the segments' speeds in the draft; publish sends them as a list. */
    @Test
    public void segmentSpeedsSavedInDraftReadBack() {
        SpeedData saved = new SpeedData();
        saved.setRecordSpeedList(Arrays.asList(1.0f, 2.0f, 0.5f));
        saved.mSpeedStatus = "1";

        SpeedData back = new SpeedData();
        assertTrue(back.parse(saved.toJson().toString()));
        assertEquals("1", back.mSpeedStatus);
        // formartSpeedList joins the speeds with commas in their Float text form, so 1.0f reads as
        // "1.0".
        assertEquals("1.0,2.0,0.5", back.formartSpeedList());

        assertFalse(back.parse("{broken"));
        // The failed parse leaves the list from the earlier parse in place.
        assertEquals("1.0,2.0,0.5", back.formartSpeedList());
        assertEquals("normal", SpeedData.formartSpeedLog(1.0f));
    }
}
