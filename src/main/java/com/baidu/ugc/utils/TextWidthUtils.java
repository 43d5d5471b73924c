/*
 * Uses the same weighting as TextLengthUtils.getLength, to which it delegates, so null text gives
 * 0.
 */
package com.baidu.ugc.utils;

/**
 * Width of text in full-width units for input limits: ASCII counts half, others one.
 */
public class TextWidthUtils {

    public static float getTextWidth(CharSequence text) {
        return TextLengthUtils.getLength(text);
    }
}
