/*
 * Sums a weight for each character of the text; null text counts as 0.
 */
package com.baidu.ugc.utils;

/**
 * Length of a description as the publish rules count it: a full-width character counts 1, an
 * ASCII character half.
 */
public class TextLengthUtils {

    public static float getLength(CharSequence text) {
        if (text == null) {
            return 0f;
        }
        float length = 0f;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char below 0x80 adds 0.5 and any other adds 1, so "ab中" gives 0.5 + 0.5
            // + 1 = 2.0; a surrogate pair counts as 2.
            length += text.charAt(i) < 0x80 ? 0.5f : 1f;
        }
        return length;
    }
}
