/*
 * A mutable record of one placed effect. The effect views read and write it field by field, and
 * drafts serialize it by field name.
 */
package com.baidu.ugc.editvideo.magicmusic.effect;

import com.baidu.ugc.editvideo.magicmusic.EffectType;

import java.io.Serializable;

/**
 * One effect placed on the video from startTime to endTime (ms). baseType 1 marks an effect
 * started by a long press; the percentages and duration shape an animated effect's cycle.
 */
public class BaseEffect implements Serializable, Cloneable {
    public EffectType effectType = EffectType.NO;
    public int baseType;
    public int startTime;
    public int endTime;
    public int duration;
    public float startPercentage;
    public float endPercentage;

    @Override
    public BaseEffect clone() {
        try {
            // A shallow copy is enough, because every field is a primitive or an enum constant.
            return (BaseEffect) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
