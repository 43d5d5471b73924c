/*
 * Checks that ImageQualityData's saved switches read back both from their JSON form and from the
 * single status number, and that unreadable text gives null.
 */
package com.baidu.ugc.editvideo.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageQualityDataTest {

    /** The preview saves the switch as JSON; older drafts hold a status number. */
    @Test
    public void savedStateReadsBackFromJsonAndFromStatus() {
        // As the two checks below show, the constructor takes enabled, defog, denoise in that
        // order.
        ImageQualityData saved = ImageQualityData.parse(
                ImageQualityData.toJson(new ImageQualityData(true, false, true)));
        assertTrue(ImageQualityData.isValidStatus(saved));
        assertTrue(ImageQualityData.isUseImageQuality(saved));
        assertFalse(saved.defogSwitch);

        // parse also accepts the status number as decimal text and restores all three switches
        // from it.
        ImageQualityData fromNumber = ImageQualityData.parse(
                String.valueOf(ImageQualityData.toStatus(new ImageQualityData(true, true, false))));
        assertTrue(fromNumber.enabled && fromNumber.defogSwitch && !fromNumber.denoiseSwitch);

        // Status 0 counts as valid but not enabled.
        ImageQualityData off = ImageQualityData.fromStatus(0);
        assertTrue(ImageQualityData.isValid(off));
        assertFalse(ImageQualityData.isEnabled(off));
        assertNull(ImageQualityData.parse("{not json"));
    }
}
