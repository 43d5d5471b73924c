/*
 * Maps each effect type to a fixed ARGB colour, so the bands and the list items of one effect
 * always match.
 */
package com.baidu.ugc.editvideo.magicmusic;

/**
 * The colour each effect is marked with on the effect bar and in the effect list. Effects take
 * the palette's colours in turn; NO and NO_MATCH are transparent.
 */
public final class EffectColors {

    private static final int[] PALETTE = {
            0xFFFF4E6B, 0xFF3FD1FF, 0xFFFFC93F, 0xFF8E6BFF, 0xFF46E0A0,
            0xFFFF8A3D, 0xFF4F7BFF, 0xFFE25CFF, 0xFF9BE34A, 0xFF29C4B6
    };

    private EffectColors() {
    }

    public static int colorFor(EffectType type) {
        if (type == null || type == EffectType.NO || type == EffectType.NO_MATCH) {
            return 0;
        }
        // Counts from WHITE_BLACK, the first effect after NO and NO_MATCH. Example: TIME_REVERSE
        // has ordinal 17, 17 - 2 = 15 and 15 % 10 = 5, so it takes the sixth palette entry.
        return PALETTE[(type.ordinal() - EffectType.WHITE_BLACK.ordinal()) % PALETTE.length];
    }

    public static int colorOf(EffectType type) {
        return colorFor(type);
    }
}
