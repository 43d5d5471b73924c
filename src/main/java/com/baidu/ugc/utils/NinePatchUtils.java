/*
 * Prepares paints and backgrounds for styled text described by a TextStyle. A background bitmap is
 * loaded from the style's segment media, wrapped in a NinePatchChunk built from the media's x and
 * y divisions and padding, and stretched onto a canvas. Shadow, up to two strokes, gradient or
 * solid fill and a half-alpha copy are set on TextPaints the caller supplies. Colors come from a
 * hex string plus a decimal alpha string, an optional TextColor overrides the color for some
 * styleType values, and each step returns early on null or empty input, leaving its paint
 * untouched.
 */
package com.baidu.ugc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.Div;
import com.baidu.ugc.editvideo.data.MediaExtData.ColorStop;
import com.baidu.ugc.editvideo.data.MediaExtData.SegmentMedia;
import com.baidu.ugc.editvideo.data.MediaExtData.ShadowData;
import com.baidu.ugc.editvideo.data.MediaExtData.StrokeData;
import com.baidu.ugc.editvideo.data.MediaExtData.TextColor;
import com.baidu.ugc.editvideo.data.MediaExtData.TextStyle;
import com.baidu.ugc.editvideo.subtitle.ninepatchchunk.NinePatchChunk;

import java.util.ArrayList;
import java.util.List;

public class NinePatchUtils {

    /**
     * 加载个性背景数据
     */
    public static Bitmap loadBackgroundBitmap(TextStyle textStyle) {
        if (null == textStyle) {
            return null;
        }
        SegmentMedia segmentMedia = textStyle.segmentMedia;
        if (null == segmentMedia) {
            return null;
        }
        // Only a segment media that reports a file is decoded, by its absolute path; otherwise the
        // result is null.
        if (segmentMedia.hasFile()) {
            return BitmapUtils.decodeFile(segmentMedia.getFile().getAbsolutePath());
        }

        return null;
    }


    /**
     * 绘制NinePatch图
     *
     * @param ninePatchExtWidth 需要扩展的范围
     */
    public static void drawNinePatch(Bitmap srcBitmap, NinePatchChunk chunk, Canvas canvas,
                                     int ninePatchExtWidth) {
        // Draws nothing unless the chunk bytes pass the platform nine-patch check; the target rect
        // is the canvas inset by ninePatchExtWidth on every side, e.g. a 200x100 canvas with 10
        // gives Rect(10, 10, 190, 90).
        if (null != srcBitmap && null != chunk &&
                NinePatch.isNinePatchChunk(chunk.toBytes())) {
            Rect rect = new Rect(ninePatchExtWidth, ninePatchExtWidth,
                    (canvas.getWidth() - ninePatchExtWidth),
                    (canvas.getHeight() - ninePatchExtWidth));

            NinePatch patch = new NinePatch(srcBitmap, chunk.toBytes(), null);
            patch.draw(canvas, rect);
            // The source bitmap is recycled after drawing, so the caller must not draw it again;
            // when the check above fails, the bitmap is left as it was.
            srcBitmap.recycle();
        }
    }

    public static void applyShadow(TextPaint textPaint, TextStyle textStyle, TextColor textColor) {
        if (null == textStyle) {
            return;
        }
        List<ShadowData> shadowList = textStyle.shadows;
        if (ListUtils.isEmptyList(shadowList)) {
            return;
        }
        ShadowData shadow = shadowList.get(0);
        if (null == shadow) {
            return;
        }
        int shadowColor = parseColorWithAlpha(shadow.color, shadow.alpha);
        // Only the first shadow entry is used; when a TextColor is given, styleType 1 or 5 uses
        // its color in place of the parsed one.
        if (null != textColor) {
            if (textStyle.styleType == 1 ||
                    textStyle.styleType == 5) {
                shadowColor = textColor.color;
            }
        }
        // radius, dx and dy are integer strings passed through ScreenUtils.dpToPx; a non-integer
        // value makes Integer.parseInt throw, and nothing in this method catches it.
        textPaint.setShadowLayer(ScreenUtils.dpToPx(Integer.parseInt(shadow.radius)),
                ScreenUtils.dpToPx(Integer.parseInt(shadow.dx)),
                ScreenUtils.dpToPx(Integer.parseInt(shadow.dy)), shadowColor);
    }

    public static int[] applyStrokes(TextPaint normalPaint,
                                     TextPaint strokePaint1,
                                     TextPaint strokePaint2,
                                     TextStyle textStyle, TextColor textColor) {
        // Tells the caller which stroke paints to draw with: index 0 for the first stroke, index 1
        // for the second, 1 meaning set. An index is set to 1 once the list has that many entries,
        // even if the entry is null and its paint was left unchanged.
        int[] available = new int[2];
        if (null == textStyle) {
            return available;
        }
        List<StrokeData> strokeList = textStyle.strokes;
        if (ListUtils.isEmptyList(strokeList)) {
            return available;
        }
        StrokeData stroke1 = strokeList.get(0);
        if (null != stroke1) {
            // Copies size, flags, alpha, fake bold and skew from the normal paint, so the outline
            // is laid out like the fill text.
            strokePaint1.setTextSize(normalPaint.getTextSize());
            strokePaint1.setFlags(normalPaint.getFlags());
            strokePaint1.setAlpha(normalPaint.getAlpha());
            strokePaint1.setFakeBoldText(normalPaint.isFakeBoldText());
            strokePaint1.setTextSkewX(normalPaint.getTextSkewX());
            int strokeColor = parseColorWithAlpha(stroke1.color, stroke1.alpha);
            if (null != textColor) {
                // A TextColor overrides only the first stroke and only for styleType 2; the second
                // stroke always keeps its parsed color.
                if (textStyle.styleType == 2) {
                    strokeColor = textColor.color;
                }
            }
            strokePaint1.setStyle(Paint.Style.STROKE);
            strokePaint1.setColor(strokeColor);
            // The width is an integer string scaled through ScreenUtils.dpToPx.
            strokePaint1.setStrokeWidth(ScreenUtils.dpToPx(Integer.parseInt(stroke1.width)));
        }
        available[0] = 1;

        if (strokeList.size() <= 1) {
            return available;
        }

        StrokeData stroke2 = strokeList.get(1);
        if (null != stroke2) {
            strokePaint2.setTextSize(normalPaint.getTextSize());
            strokePaint2.setFlags(normalPaint.getFlags());
            strokePaint2.setAlpha(normalPaint.getAlpha());
            strokePaint2.setFakeBoldText(normalPaint.isFakeBoldText());
            strokePaint2.setTextSkewX(normalPaint.getTextSkewX());
            strokePaint2.setStyle(Paint.Style.STROKE);
            strokePaint2.setColor(parseColorWithAlpha(stroke2.color, stroke2.alpha));
            strokePaint2.setStrokeWidth(ScreenUtils.dpToPx(Integer.parseInt(stroke2.width)));
        }
        available[1] = 1;

        return available;
    }

    public static void applyGradientFill(Canvas canvas, TextPaint textPaint, int gradientWidth,
                                         int startWidth, int endWidth,
                                         TextStyle textStyle,
                                         TextColor textColor) {
        if (null == textStyle) {
            return;
        }
        List<ColorStop> colorStopList = textStyle.colorStops;
        if (ListUtils.isEmptyList(colorStopList)) {
            return;
        }
        // Any gradientType other than "0", including null, needs at least two color stops, or the
        // paint is left unchanged.
        if (!TextUtils.equals(textStyle.gradientType, "0")) {
            if (colorStopList.size() <= 1) {
                return;
            }
        }
        if (TextUtils.equals(textStyle.gradientType, "1")) {
            // Only the first two stops are used. Type "1" runs from (0, startWidth) to (canvas
            // width, endWidth), so the color shifts along both axes; type "2" fixes x at the
            // canvas width and varies only along y.
            Shader textShader = new LinearGradient(0, startWidth, canvas.getWidth(),
                    endWidth, new int[]{parseStopColor(colorStopList.get(0)),
                    parseStopColor(colorStopList.get(1))}, null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(textShader);
        } else if (TextUtils.equals(textStyle.gradientType, "2")) {
            Shader textShader = new LinearGradient(canvas.getWidth(), startWidth, canvas.getWidth(),
                    endWidth, new int[]{parseStopColor(colorStopList.get(0)),
                    parseStopColor(colorStopList.get(1))}, null,
                    Shader.TileMode.CLAMP);
            textPaint.setShader(textShader);
        } else {
            // 单颜色
            int color = parseStopColor(colorStopList.get(0));
            // This solid-color branch is reached for type "0" and for any other type that has at
            // least two stops. Only the first stop is used, and a TextColor replaces it for
            // styleType 1, 2 or 3.
            if (null != textColor) {
                if (textStyle.styleType == 1
                        || textStyle.styleType == 2
                        || textStyle.styleType == 3) {
                    color = textColor.color;
                }
            }
            textPaint.setColor(color);
        }
    }

    public static void applyHalfAlphaPaint(TextPaint normalPaint, TextPaint halfAlphaPaint,
                                           TextStyle textStyle, TextColor textColor) {
        if (null == textColor) {
            return;
        }
        if (null == normalPaint) {
            return;
        }
        if (null == textStyle) {
            return;
        }
        if (null == halfAlphaPaint) {
            return;
        }
        halfAlphaPaint.setTextSize(normalPaint.getTextSize());
        halfAlphaPaint.setFlags(normalPaint.getFlags());
        halfAlphaPaint.setAlpha(normalPaint.getAlpha());
        halfAlphaPaint.setFakeBoldText(normalPaint.isFakeBoldText());
        halfAlphaPaint.setTextSkewX(normalPaint.getTextSkewX());
        // The alpha is fixed at "0.5", which parseColorWithAlpha turns into (int) 127.5 = 127, a
        // 7f prefix on the TextColor's hex string.
        int color = parseColorWithAlpha(textColor.colorHex, "0.5");
        halfAlphaPaint.setColor(color);
    }

    public static NinePatchChunk buildNinePatchChunk(Bitmap bitmap, TextStyle textStyle) {
        if (null == bitmap) {
            return null;
        }
        if (null == textStyle) {
            return null;
        }
        SegmentMedia segmentMedia = textStyle.segmentMedia;
        if (null == segmentMedia) {
            return null;
        }
        NinePatchChunk chunk = new NinePatchChunk();
        ArrayList<Div> xDiv = segmentMedia.xDivs;
        ArrayList<Div> yDiv = segmentMedia.yDivs;
        // The chunk holds the media's own division lists, not copies, so a change to one shows in
        // the other.
        chunk.xDivs = xDiv;
        chunk.yDivs = yDiv;
        Rect padding = new Rect();
        chunk.padding = padding;
        padding.left = segmentMedia.left;
        padding.top = segmentMedia.top;
        padding.right = segmentMedia.right;
        padding.bottom = segmentMedia.bottom;
        NinePatchChunk.createColors(bitmap, chunk);
        return chunk;
    }

    public static int getFontHeight(TextPaint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // ascent is negative and descent positive, so their absolute values add up to the full
        // glyph height; e.g. ascent -30 and descent 8 give 38.
        return Math.abs(fontMetricsInt.ascent) + Math.abs(fontMetricsInt.descent);
    }

    /**
     * 获取个性字的颜色
     */
    private static int parseStopColor(ColorStop colorStop) {
        if (null == colorStop) {
            // A null stop gives 0, the fully transparent color, the same result as a parse
            // failure.
            return 0;
        }
        int color;
        color = parseColorWithAlpha(colorStop.color, colorStop.alpha);
        return color;
    }

    /**
     * Parse color With alpha
     * <p>
     * alpha \in [0.0,1.0]
     *
     * @param colorStr color hex string without '#'
     * @param alpha    alpha string
     * @return parsed color, 0 on failure
     */
    private static int parseColorWithAlpha(String colorStr, String alpha) {
        try {
            float fAlpha = Float.parseFloat(alpha);
            // The alpha in [0,1] is scaled to 0–255 and placed as hex before the color digits,
            // e.g. alpha "1.0" and "ff0000" give "#ffff0000"; any parse failure returns 0.
            int intAlpha = (int) (fAlpha * 255);
            return Color.parseColor("#" + Integer.toHexString(intAlpha) + colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // The text renderer calls the steps above by these names.
    public static Bitmap loadBackground(TextStyle textStyle) {
        return loadBackgroundBitmap(textStyle);
    }

    public static NinePatchChunk getNinePatchChunk(Bitmap bitmap, TextStyle textStyle) {
        return buildNinePatchChunk(bitmap, textStyle);
    }

    public static void drawBackground(Bitmap srcBitmap, NinePatchChunk chunk, Canvas canvas, int ninePatchExtWidth) {
        drawNinePatch(srcBitmap, chunk, canvas, ninePatchExtWidth);
    }

    public static int getLineHeight(TextPaint paint) {
        return getFontHeight(paint);
    }

    public static void applyTextColor(TextPaint textPaint, TextStyle textStyle, TextColor textColor) {
        // Applies only the shadow settings; the fill color is not touched.
        applyShadow(textPaint, textStyle, textColor);
    }

    public static int[] applyStrokeAndShadow(TextPaint normalPaint, TextPaint strokePaint, TextPaint shadowPaint,
                                             TextStyle textStyle, TextColor textColor) {
        // The third paint becomes the second stroke paint; no shadow is set here.
        return applyStrokes(normalPaint, strokePaint, shadowPaint, textStyle, textColor);
    }

    public static void applyLineStyle(Canvas canvas, TextPaint textPaint, int gradientWidth, int startWidth,
                                      int endWidth, TextStyle textStyle, TextColor textColor) {
        applyGradientFill(canvas, textPaint, gradientWidth, startWidth, endWidth, textStyle, textColor);
    }

    public static void applyEffect(TextPaint normalPaint, TextPaint effectPaint, TextStyle textStyle,
                                   TextColor textColor) {
        applyHalfAlphaPaint(normalPaint, effectPaint, textStyle, textColor);
    }
}
