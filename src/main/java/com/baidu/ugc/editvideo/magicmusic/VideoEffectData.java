/*
 * Holds a video's magic effects and its single time effect, and answers whether any are set. Its
 * identity as a value is its Gson JSON: equals and hashCode compare the serialized text, and parse
 * rebuilds an instance from that text. clone gives an independent deep copy, so an editor can work
 * on the copy and later compare it with the original.
 */
package com.baidu.ugc.editvideo.magicmusic;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The effects of one video: the magic effects in the order they were laid down, and at most one
 * time effect. The draft keeps it as Gson JSON (toJson/parse).
 */
public class VideoEffectData implements Serializable, Cloneable {

    /**
     * Never null: the setter and parse both replace null with an empty list, so callers can
     * iterate without checking.
     */
    private List<BaseEffect> magicEffectList = new ArrayList<>();
    private BaseEffect timeEffect;

    public List<BaseEffect> getMagicEffectList() {
        // The live list, not a copy, so changes made through it change this data.
        return magicEffectList;
    }

    public void setMagicEffectList(List<BaseEffect> magicEffectList) {
        this.magicEffectList = magicEffectList == null ? new ArrayList<BaseEffect>() : magicEffectList;
    }

    public BaseEffect getTimeEffect() {
        return timeEffect;
    }

    public void setTimeEffect(BaseEffect timeEffect) {
        this.timeEffect = timeEffect;
    }

    /** The magic effect laid down last, or null. */
    public BaseEffect getLast() {
        return magicEffectList.isEmpty() ? null : magicEffectList.get(magicEffectList.size() - 1);
    }

    /** Removes the magic effect at index; an index outside the list is ignored. */
    public void remove(int index) {
        if (index >= 0 && index < magicEffectList.size()) {
            magicEffectList.remove(index);
        }
    }

    public static boolean hasMagicEffect(VideoEffectData data) {
        return data != null && !data.magicEffectList.isEmpty();
    }

    private static boolean hasTimeEffect(VideoEffectData data, EffectType type) {
        // Enum constants are singletons, so == compares types exactly. A null data or a null time
        // effect counts as none.
        return data != null && data.timeEffect != null && data.timeEffect.effectType == type;
    }

    public static boolean hasReverseTimeEffect(VideoEffectData data) {
        return hasTimeEffect(data, EffectType.TIME_REVERSE);
    }

    public static boolean hasRepeatTimeEffect(VideoEffectData data) {
        return hasTimeEffect(data, EffectType.TIME_REPEAT);
    }

    /** Any magic effect, or a time effect other than NO. */
    public static boolean hasEffect(VideoEffectData data) {
        // Only a null type or NO counts as no time effect; any other type, NO_MATCH included,
        // counts as one.
        return hasMagicEffect(data) || (data != null && data.timeEffect != null
                && data.timeEffect.effectType != null && data.timeEffect.effectType != EffectType.NO);
    }

    /** A copy whose lists and effects can change without touching this one. */
    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the list and each effect are replaced with
            // fresh copies below. Without that, editing the copy would change this data too.
            VideoEffectData copy = (VideoEffectData) super.clone();
            copy.magicEffectList = new ArrayList<>();
            for (BaseEffect effect : magicEffectList) {
                copy.magicEffectList.add(effect == null ? null : effect.clone());
            }
            copy.timeEffect = timeEffect == null ? null : timeEffect.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** The same effects, as the draft keeps them (the effect panel asks before closing on a change). */
    @Override
    public boolean equals(Object other) {
        // Each call serializes both sides, so list order and every field matter: two datas with
        // the same effects in a different order are not equal.
        return other instanceof VideoEffectData && toJson(this).equals(toJson((VideoEffectData) other));
    }

    @Override
    public int hashCode() {
        // Built from the same JSON as equals, so equal datas always hash alike.
        return toJson(this).hashCode();
    }

    public static String toJson(VideoEffectData data) {
        if (data == null) {
            return null;
        }
        return new Gson().toJson(data);
    }

    /** Reads what toJson wrote; null for empty or malformed text. */
    public static VideoEffectData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            VideoEffectData data = new Gson().fromJson(json, VideoEffectData.class);
            // A JSON with an explicit null list would leave the field null, so it is reset here to
            // keep the never-null rule.
            if (data != null && data.magicEffectList == null) {
                data.magicEffectList = new ArrayList<>();
            }
            return data;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
