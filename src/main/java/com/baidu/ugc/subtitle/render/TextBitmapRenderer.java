/*
 * Draws a text sticker into an ARGB bitmap using a single shared renderer whose paints, line list
 * and line count persist between calls. render first resets that state, then measure wraps the
 * text with StaticLayout into at most maxLines lines and stores them. render then enlarges the
 * size by any nine-patch padding, draws the background, and draws each stored line with stroke,
 * shadow, fill and optional effect passes. Because measure fills the lines that the drawing loop
 * reads, it must run before that loop within the same render call.
 */
package com.baidu.ugc.subtitle.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.color.DimenResIds;
import com.baidu.ugc.editvideo.data.MediaExtData.TextColor;
import com.baidu.ugc.editvideo.data.MediaExtData.TextFont;
import com.baidu.ugc.editvideo.data.MediaExtData.TextStyle;
import com.baidu.ugc.editvideo.subtitle.SubTitleLayoutUtils;
import com.baidu.ugc.editvideo.subtitle.ninepatchchunk.NinePatchChunk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.NinePatchUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TextBitmapRenderer {
    private static TextBitmapRenderer instance;
    /**
     * Pixel text size used both for measuring and for the fill paint. It starts from a dimension
     * resource and can be replaced through setFontSize.
     */
    private int fontSize;
    /**
     * Written by measure and bounds the drawing loop in render.
     */
    private int lineCount;
    /**
     * Defaults to 5 unless the start configuration supplies a value.
     */
    private int maxLines = 5;
    /**
     * Filled by measure and emptied by resetPaints, so lines from one text never carry over to the
     * next.
     */
    private List<String> lines = new ArrayList<>();
    private final TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint effectPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextStyle style;
    private TextFont font;

    private TextBitmapRenderer() {
        this.fontSize = ResUtils.getDimensionPixelOffset(DimenResIds.fontsize72);
        // Both the start data and its text sticker config must be present before maxLines is
        // overridden.
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.textStickerConfig != null) {
            maxLines = UgcSdk.getInstance().getStartData().mPreviewConfigEntity.textStickerConfig.maxLines;
        }
    }

    private void drawLine(String line, Canvas canvas, int x, int y, int lineIndex, TextPaint paint) {
        // The font is reapplied on every draw because applyFont can reset the typefaces of all
        // shared paints.
        applyFont(paint);
        canvas.drawText(line, x, y, paint);
    }

    private void resetTypeface() {
        fillPaint.setTypeface(Typeface.DEFAULT);
        strokePaint.setTypeface(Typeface.DEFAULT);
        shadowPaint.setTypeface(Typeface.DEFAULT);
        effectPaint.setTypeface(Typeface.DEFAULT);
    }

    private void resetPaints() {
        // Restores a white fill with no shader or shadows and default typefaces, then clears the
        // wrapped lines left by the previous render.
        fillPaint.setShader(null);
        fillPaint.setColor(0xffffffff);
        fillPaint.clearShadowLayer();
        strokePaint.clearShadowLayer();
        shadowPaint.clearShadowLayer();
        effectPaint.clearShadowLayer();
        resetTypeface();
        lines.clear();
    }

    public static TextBitmapRenderer getInstance() {
        if (instance == null) {
            synchronized (TextBitmapRenderer.class) {
                if (instance == null) {
                    instance = new TextBitmapRenderer();
                }
            }
        }
        return instance;
    }

    private String longestLine(String text) {
        // Picks the longest line by character count rather than pixel width, and a tie keeps the
        // earlier line. For "ab\ncde\nfg" the result is "cde". Text without a newline is returned
        // whole.
        int lengthMax = 0;
        if (text.contains("\n")) {
            String[] split = text.split("\n");
            if (split.length > 1) {
                int longestIndex = 0;
                for (int i = 0; i < split.length; i++) {
                    int length = split[i].length();
                    if (length > lengthMax) {
                        lengthMax = length;
                        longestIndex = i;
                    }
                }
                return split[longestIndex];
            }
        }
        return text;
    }

    private int getMaxWidth() {
        // For example, a 1080px-wide display gives 918.
        double width = ScreenUtils.getDisplayWidth();
        Double.isNaN(width);
        return (int) (width * 0.85d);
    }

    // Sizes the text box from its longest line plus 20px padding on each side, capped at 85% of the screen width.
    private int[] measure(String text) {
        // Null or empty text yields 0x0, which render turns into a placeholder bitmap.
        if (TextUtils.isEmpty(text)) {
            return new int[]{0, 0};
        }
        String longest = longestLine(text);
        int[] wh = new int[2];
        float maxHeight = 0.0f;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        applyFont(paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        // Adds 2px of slack to the measured width plus 40px of padding. A 300px line gives 342,
        // and a 950px line on a 1080px display is capped to 918 + 2 = 920.
        float lineWidth = 2.0f + paint.measureText(longest);
        float boxWidth = lineWidth + 40.0f;
        if (boxWidth > getMaxWidth()) {
            boxWidth = getMaxWidth() + 2.0f;
        }
        if (boxWidth > 0.0f) {
            // The wrap width excludes the 40px padding, for example 342 - 40 = 302. The layout
            // also stops at maxLines.
            StaticLayout layout = SubTitleLayoutUtils.createStaticLayout(text, paint, (int) (boxWidth - 40.0f), maxLines, Layout.Alignment.ALIGN_CENTER, 0);
            lineCount = layout.getLineCount();
            int start = 0;
            for (int line = 0;line < lineCount; line++) {
                // Cuts the source text at each layout line end, so render draws exactly the
                // wrapped pieces.
                int position = layout.getLineEnd(line);
                if (position != 0) {
                    lines.add(text.substring(start, position));
                    start = position;
                }
            }
            // Height is the layout height plus 2px of slack and 40px of padding, matching the
            // width rule.
            maxHeight = 2.0f + ((float) layout.getHeight()) + 40.0f;
        }
        wh[0] = (int) boxWidth;
        wh[1] = (int) maxHeight;
        return wh;
    }


    private void applyFont(TextPaint paint) {
        // A null font leaves the paint as it is. The default font resets all four shared paints
        // rather than the given one. A font file that fails to load only logs, and the paint keeps
        // its previous typeface.
        if (font == null) return;
        try {
            if (font.isDefaultFont()) {
                resetTypeface();
            } else {
                font.setFontDir(CachePaths.getFontDir());
                paint.setTypeface(Typeface.createFromFile(font.getFontPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap render(String srcText, TextStyle style, TextFont font, TextColor textColor) {
        // State is reset before style and font are set, because measure appends to the line list
        // and reads the font.
        resetPaints();
        this.style = style;
        this.font = font;
        fillPaint.setTextSize((float) fontSize);
        int[] wh = measure(srcText);
        if (wh[0] < 1 || wh[1] < 1) {
            // Empty text gets a placeholder 10px wide and fontSize tall instead of a zero-sized
            // bitmap.
            return Bitmap.createBitmap(10, fontSize, Bitmap.Config.ARGB_8888);
        }
        Bitmap renderBitmap = NinePatchUtils.loadBackground(this.style);
        int paddingLeft = 0;
        int paddingTop = 0;
        NinePatchChunk ninePatchChunk = NinePatchUtils.getNinePatchChunk(renderBitmap, this.style);
        if (ninePatchChunk != null) {
            // Nine-patch padding grows the bitmap on every side, and the width is raised to at
            // least the background's width. A 342x150 box with padding 10, 8, 12 and 6 becomes
            // 364x164.
            paddingLeft = ninePatchChunk.padding.left + 0;
            paddingTop = 0 + ninePatchChunk.padding.top;
            wh[0] = wh[0] + paddingLeft;
            wh[1] = wh[1] + paddingTop;
            wh[0] = wh[0] + ninePatchChunk.padding.right;
            wh[1] = wh[1] + ninePatchChunk.padding.bottom;
            if (renderBitmap != null && wh[0] < renderBitmap.getWidth()) {
                wh[0] = renderBitmap.getWidth();
            }
        }
        Bitmap finalBitmap = Bitmap.createBitmap(wh[0], wh[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.save();
        // The background is drawn first so the text lands on top of it.
        NinePatchUtils.drawBackground(renderBitmap, ninePatchChunk, canvas, 20);
        int lineHeight = NinePatchUtils.getLineHeight(fillPaint);
        // The first baseline is half the line height (integer division) plus half of |ascent +
        // descent|, plus the 20px padding and top padding. With a line height of 90, ascent -67
        // and descent 17, that is 45 + 25 + 20 = 90 plus paddingTop.
        float y = lineHeight / 2;
        int textX = paddingLeft + 20;
        // Baseline of the first line, vertically centred within its line height.
        y += Math.abs(fillPaint.ascent() + fillPaint.descent()) / 2.0f;
        int baseline = (((int) y) + 20) + paddingTop;
        int line = 0;
        while (line < lineCount) {
            NinePatchUtils.applyTextColor(fillPaint, this.style, textColor);
            int[] strokeAndShadow = NinePatchUtils.applyStrokeAndShadow(fillPaint, strokePaint, shadowPaint, this.style, textColor);
            // Each line's styled band runs from line * lineHeight to (line + 1) * lineHeight,
            // offset by the same top padding as the text.
            NinePatchUtils.applyLineStyle(canvas, fillPaint, textX, (line * lineHeight) + 20 + paddingTop, ((line + 1) * lineHeight) + 20 + paddingTop, this.style, textColor);
            // Stroke and shadow are drawn before the fill, so the fill covers them. The effect
            // pass is drawn last, over the fill.
            if (strokeAndShadow[0] != 0) {
                drawLine(lines.get(line), canvas, textX, baseline, line, strokePaint);
            }
            if (strokeAndShadow[1] != 0) {
                drawLine(lines.get(line), canvas, textX, baseline, line, shadowPaint);
            }
            drawLine(lines.get(line), canvas, textX, baseline, line, fillPaint);
            // The effect pass runs only for style type 4 when a colour is given.
            if (null != textColor && this.style.styleType == 4) {
                NinePatchUtils.applyEffect(fillPaint, effectPaint, this.style, textColor);
                drawLine(lines.get(line), canvas, textX, baseline, line, effectPaint);
            }
            // Baselines advance by the fill paint's line height, not by the layout's line spacing.
            baseline += lineHeight;
            line++;

        }
        canvas.restore();
        return finalBitmap;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
