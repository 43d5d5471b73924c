/*
 * Round-trips VideoEffectData through its JSON text and checks that a clone can be edited without
 * touching the original. effect builds a BaseEffect with only a type and a time window set.
 */
package com.baidu.ugc.editvideo.magicmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoEffectDataTest {

    private static BaseEffect effect(EffectType type, int start, int end) {
        BaseEffect effect = new BaseEffect();
        effect.effectType = type;
        effect.startTime = start;
        effect.endTime = end;
        return effect;
    }

    /** The preview saves its effects into the draft; the publisher reads them back. */
    @Test
    public void effectsSavedInDraftReadBack() {
        VideoEffectData data = new VideoEffectData();
        data.getMagicEffectList().add(effect(EffectType.SOUL_OUT, 0, 800));
        data.getMagicEffectList().add(effect(EffectType.NINE_FRAME, 900, 2000));
        // The time effect is kept apart from the magic list, so the list still holds two entries.
        data.setTimeEffect(effect(EffectType.TIME_REVERSE, 0, 0));

        VideoEffectData back = VideoEffectData.parse(VideoEffectData.toJson(data));

        assertEquals(2, back.getMagicEffectList().size());
        // getLast is the last magic effect added, here the nine-frame one that ends at 2000.
        assertEquals(EffectType.NINE_FRAME, back.getLast().effectType);
        assertEquals(2000, back.getLast().endTime);
        assertTrue(VideoEffectData.hasReverseTimeEffect(back));
        assertFalse(VideoEffectData.hasRepeatTimeEffect(back));
        // Text cut off in the middle of a value parses to null.
        assertNull(VideoEffectData.parse("{\"magicEffectList\":"));
    }

    /** The edit panel works on a clone and drops it on cancel: the original must not change. */
    @Test
    public void editingACloneLeavesTheOriginal() {
        VideoEffectData data = new VideoEffectData();
        data.getMagicEffectList().add(effect(EffectType.SCALE_BIG, 0, 500));

        VideoEffectData copy = (VideoEffectData) data.clone();
        // The copy's effect objects are separate from the original's, so this change to the end
        // time stays in the copy.
        copy.getLast().endTime = 900;
        copy.remove(0);
        // The list is already empty here, and removing index 5 does not throw.
        copy.remove(5);

        assertEquals(1, data.getMagicEffectList().size());
        assertEquals(500, data.getLast().endTime);
        // With its only magic effect removed and no time effect set, the copy has no effect.
        assertFalse(VideoEffectData.hasEffect(copy));
        assertTrue(VideoEffectData.hasEffect(data));
    }
}
