/*
 * Checks that DebugFaceKneadEntity.toJson writes the ratio as a number that still reads back when
 * the default locale uses a decimal comma.
 */
package com.baidu.ugc.debug;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** A face-knead point of the debug beauty panel, written out as JSON for a saved plan. */
@RunWith(RobolectricTestRunner.class)
public class DebugFaceKneadEntityTest {

    @Test
    public void aFractionalRatioIsWrittenOnADeviceWithADecimalComma() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale formats decimals with a comma, so any locale-bound formatting of the
        // ratio shows up here. The previous default is saved and put back in finally, so later
        // tests run under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            DebugFaceKneadEntity entity = DebugFaceKneadEntity.parse(
                    new JSONObject("{\"knead_type\":\"x\",\"ratio\":1.2,\"current_progress\":70}"), true);
            JSONObject json = DebugFaceKneadEntity.toJson(entity, true);
            assertEquals(1.4, json.getDouble("ratio"), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }
}
