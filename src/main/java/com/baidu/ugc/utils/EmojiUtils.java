/*
 * Scans text code point by code point and reports whether any of them falls in a fixed set of
 * emoji-related ranges.
 */
package com.baidu.ugc.utils;

/**
 * Finds emoji in user text.
 */
public class EmojiUtils {

    /** True when the text holds a code point from the emoji and pictograph ranges. */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            // codePointAt joins a surrogate pair into one code point, and the step below then
            // skips both chars, so emoji above 0xFFFF are tested whole rather than as halves.
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    static boolean isEmoji(int cp) {
        // The joiner and the selector count on their own, so text holding just one of them is
        // reported as containing emoji.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)     // mahjong .. symbols and pictographs extended
                || (cp >= 0x2600 && cp <= 0x27BF)   // miscellaneous symbols, dingbats
                || (cp >= 0x2300 && cp <= 0x23FF)   // miscellaneous technical (watch, hourglass)
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // arrows, stars
                || cp == 0x200D || cp == 0xFE0F     // joiner, emoji presentation selector
                || (cp >= 0xE0020 && cp <= 0xE007F); // tag characters of flags
    }
}
