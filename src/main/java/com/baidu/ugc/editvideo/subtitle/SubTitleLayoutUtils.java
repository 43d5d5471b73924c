/*
 * Builds a wrapped, line-limited StaticLayout from subtitle text and a paint.
 */
package com.baidu.ugc.editvideo.subtitle;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Lays subtitle and text-sticker text out in lines.
 */
public class SubTitleLayoutUtils {

    /**
     * Wraps the text at the width and keeps at most maxLines lines; spacingAdd is extra space
     * between lines in pixels.
     */
    public static StaticLayout createStaticLayout(CharSequence text, TextPaint paint, int width, int maxLines,
                                                  Layout.Alignment align, float spacingAdd) {
        // Line spacing adds spacingAdd pixels at multiplier 1. Turning include-pad off leaves no
        // extra padding above the first line or below the last. A null text throws on
        // text.length().
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(align)
                .setLineSpacing(spacingAdd, 1.0f)
                .setIncludePad(false)
                .setMaxLines(maxLines)
                .build();
    }
}
