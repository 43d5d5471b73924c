/*
 * Maps effect types to report names through a fixed table, then builds comma-separated lists from
 * a video's effects. getVideoEffectIds walks the magic effect list, getTimeEffectIds reads the
 * single time effect, and getEffectNames merges the two by splitting the first result and adding
 * the second. Every list passes through an insertion-ordered set, so each name appears once, at
 * the place it first occurred.
 */
package com.baidu.ugc.editvideo.record.effectvideo;

import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns the special effects of a video into the names that reports and the publish request
 * carry: one name per effect type (the same names as the effect packages), joined by commas.
 */
public class EffectConvertHelper {

    /**
     * Filled once in the static initializer and only read afterwards. A type that was never put in
     * the table yields no name.
     */
    private static final Map<EffectType, String> NAMES = new EnumMap<>(EffectType.class);

    static {
        NAMES.put(EffectType.NINE_FRAME, "multi_screen_nine");
        NAMES.put(EffectType.FOUR_FRAME, "multi_screen_four");
        NAMES.put(EffectType.SIX_FRAME, "multi_screen_six");
        NAMES.put(EffectType.THREE_FRAME, "multi_screen_three");
        NAMES.put(EffectType.WHITE_BLACK, "black_white");
        NAMES.put(EffectType.SCALE_BIG, "scale");
        NAMES.put(EffectType.SOUL_OUT, "soul_out");
        NAMES.put(EffectType.D_FAKE, "fake");
        NAMES.put(EffectType.D_SKIN_NEEDLING, "skin_needling");
        NAMES.put(EffectType.LR_MIRROR, "lr_mirror");
        NAMES.put(EffectType.TB_MIRROR, "tb_mirror");
        NAMES.put(EffectType.LR_TB_MIRROR, "lrtb_mirror");
        NAMES.put(EffectType.WAGGLE, "waggle");
        NAMES.put(EffectType.DIZZINESS, "dizziness");
        NAMES.put(EffectType.HALLUCINATION, "hallucination");
        NAMES.put(EffectType.TIME_REVERSE, "time_reverse");
        NAMES.put(EffectType.TIME_REPEAT, "time_repeat");
    }

    private EffectConvertHelper() {
    }

    /** The name of one effect type; "" for NO, NO_MATCH and null. */
    public static String getEffectName(EffectType type) {
        String name = type == null ? null : NAMES.get(type);
        return name == null ? "" : name;
    }

    /** The magic effects of the video, each type once, in the order they were laid. */
    public static String getVideoEffectIds(VideoEffectData data) {
        // LinkedHashSet drops repeats but keeps first-seen order. For example, effects laid as
        // SCALE_BIG, WAGGLE, SCALE_BIG give "scale,waggle".
        Set<String> names = new LinkedHashSet<>();
        if (data != null && data.getMagicEffectList() != null) {
            for (BaseEffect effect : data.getMagicEffectList()) {
                // Effects whose type has no name are skipped, so no empty entry lands between
                // commas.
                if (effect != null && !getEffectName(effect.effectType).isEmpty()) {
                    names.add(getEffectName(effect.effectType));
                }
            }
        }
        return join(names);
    }

    /** The time effect of the video, or "" when it has none. */
    public static String getTimeEffectIds(VideoEffectData data) {
        // With no effect data, or data without a time effect, nothing is returned for the time
        // part.
        if (data == null || data.getTimeEffect() == null) {
            return "";
        }
        return getEffectName(data.getTimeEffect().effectType);
    }

    /** The magic effects and then the time effect, joined by commas. */
    public static String getEffectNames(VideoEffectData data) {
        Set<String> names = new LinkedHashSet<>();
        String magic = getVideoEffectIds(data);
        if (!magic.isEmpty()) {
            // No name in the table contains a comma, so splitting the joined string gives back
            // exactly the names that were joined.
            for (String name : magic.split(",")) {
                names.add(name);
            }
        }
        String time = getTimeEffectIds(data);
        if (!time.isEmpty()) {
            // Adding to the same set keeps a time name from repeating. With magic "scale,waggle"
            // and a TIME_REVERSE time effect, the result is "scale,waggle,time_reverse".
            names.add(time);
        }
        return join(names);
    }

    /**
     * Puts a comma only between names, never before the first or after the last.
     */
    private static String join(Set<String> names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(name);
        }
        return builder.toString();
    }
}
