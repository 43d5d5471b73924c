/*
 * Gives the marker colour of an effect by passing straight to EffectColors.colorFor; none gives
 * transparent.
 */
package com.baidu.ugc.editvideo.magicmusic;

/**
 * The colour a time or magic effect is marked with (see EffectColors).
 */
public final class MagicColorUtils {

    private MagicColorUtils() {
    }

    public static int getMagicColor(EffectType type) {
        return EffectColors.colorFor(type);
    }
}
