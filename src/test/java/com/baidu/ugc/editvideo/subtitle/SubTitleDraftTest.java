/*
 * Round-trips a list of SubTitleUnit and a SubTitleConfig through their JSON helpers, checking
 * which fields survive and which are dropped. A second test checks isSameProperty on a clone that
 * has been moved, and on null.
 */
package com.baidu.ugc.editvideo.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.editvideo.data.MediaExtData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubTitleDraftTest {

    /** The subtitle editor saves lines and look into the draft; the publisher reads both back. */
    @Test
    public void subtitlesSavedInDraftReadBack() throws Exception {
        SubTitleUnit unit = new SubTitleUnit();
        unit.startTime = 1000;
        unit.endTime = 2500;
        unit.line = "你好";
        unit.engLine = "hello";
        unit.leftPercent = 0.25f;
        // A clone is kept as mOriginalUnit; the round trip below drops it.
        unit.mOriginalUnit = unit.clone();
        List<SubTitleUnit> units = new ArrayList<>();
        units.add(unit);

        List<SubTitleUnit> back = SubTitleUnit.parseArray(SubTitleUnit.arrayToJson(units));
        assertEquals(1, back.size());
        // isSameProperty finds the parsed unit matching the one that was saved.
        assertTrue(unit.isSameProperty(back.get(0)));
        assertEquals(2500, back.get(0).endTime);
        // mOriginalUnit is not carried through arrayToJson and parseArray.
        assertNull(back.get(0).mOriginalUnit);

        SubTitleConfig config = new SubTitleConfig();
        config.bilingual = true;
        config.textColor = 0xffffffff;
        config.font = new MediaExtData.TextFont();
        config.font.id = "f7";
        config.typefaceInfo = new SubTitleConfig.TypefaceInfo();
        config.typefaceInfo.type = 2;
        // A font path that does not exist, used for the fallback checked below.
        config.typefaceInfo.path = "/missing/font.ttf";

        SubTitleConfig configBack = SubTitleConfig.parse(SubTitleConfig.toJson(config));
        assertTrue(configBack.bilingual);
        // The colour comes back as an Integer equal to the int value that was set.
        assertEquals(Integer.valueOf(0xffffffff), configBack.textColor);
        assertEquals("f7", configBack.font.id);
        // a font file that is gone falls back to the default face
        assertNotNull(configBack.typeface);
        // Truncated JSON gives null.
        assertNull(SubTitleConfig.parse("{"));
    }

    @Test
    public void movedLineIsNotTheSame() throws Exception {
        SubTitleUnit a = new SubTitleUnit();
        a.line = "x";
        SubTitleUnit b = a.clone();
        // Only topPercent differs from the original, and that alone makes the two not the same.
        b.topPercent = 0.5f;
        assertFalse(a.isSameProperty(b));
        // Comparing against null gives false instead of throwing.
        assertFalse(a.isSameProperty(null));
    }
}
