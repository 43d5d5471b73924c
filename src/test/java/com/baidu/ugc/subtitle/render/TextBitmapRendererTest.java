/*
 * Measures the bitmaps produced by the shared TextBitmapRenderer at font size 40 with native
 * graphics, so text widths are real. The width helper measures text the same way independently,
 * which lets expected widths be computed exactly. setUp must initialise both contexts before the
 * singleton is fetched. The nine-patch test drops to legacy graphics so the PNG can be decoded.
 */
package com.baidu.ugc.subtitle.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.editvideo.data.Div;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ScreenUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Subtitle and text-sticker text becomes a bitmap sized from its longest line plus padding,
 * wrapped at 85% of the screen, and widened by a nine-patch background's padding.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBitmapRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The singleton, so state set in one test carries into the next; setUp resets the font size
     * every time.
     */
    private TextBitmapRenderer renderer;

    @Before
    public void setUp() {
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
        renderer = TextBitmapRenderer.getInstance();
        renderer.setFontSize(40);
    }

    /**
     * Must use the same flag and size as the renderer, or the +42 arithmetic below no longer
     * holds.
     */
    private static float width(String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        return paint.measureText(text);
    }

    @Test
    public void sizesFromLongestLineAndWrapsLongText() {
        Bitmap two = renderer.render("ab\nlonger line", new MediaExtData.TextStyle(), null, null);
        // Width is the longest line, "longer line", plus 42, truncated to int; the short first
        // line does not count.
        assertEquals((int) (width("longer line") + 42), two.getWidth());
        Bitmap one = renderer.render("ab", new MediaExtData.TextStyle(), null, null);
        assertTrue(two.getHeight() > one.getHeight());

        StringBuilder longText = new StringBuilder();
        // Twice the display width cannot fit on one line, so the renderer has to wrap.
        while (width(longText.toString()) < ScreenUtils.getDisplayWidth() * 2) {
            longText.append("word ");
        }
        Bitmap wrapped = renderer.render(longText.toString(), new MediaExtData.TextStyle(), null, null);
        // Wrapping caps the width at 85% of the display, truncated, plus 2; a 1080 px display
        // would give 918 + 2 = 920.
        assertEquals((int) (ScreenUtils.getDisplayWidth() * 0.85d) + 2, wrapped.getWidth());
        assertTrue(wrapped.getHeight() > one.getHeight());
    }

    @Test
    public void wrappedLinesEndInsideTheRightPadding() {
        StringBuilder longText = new StringBuilder();
        // A single word of 'l' with no spaces forces breaks inside the word.
        while (width(longText.toString()) < ScreenUtils.getDisplayWidth() * 2) {
            longText.append("l");
        }
        Bitmap wrapped = renderer.render(longText.toString(), new MediaExtData.TextStyle(), null, null);
        // The rightmost 15 columns must be fully transparent in every row, so no wrapped line
        // reaches into the right padding.
        for (int x = wrapped.getWidth() - 15; x < wrapped.getWidth(); x++) {
            for (int y = 0; y < wrapped.getHeight(); y++) {
                assertEquals(0, Color.alpha(wrapped.getPixel(x, y)));
            }
        }
    }

    @Test
    public void emptyTextGivesBlankStrip() {
        Bitmap empty = renderer.render("", new MediaExtData.TextStyle(), null, null);
        // Empty text still yields a 10 by 40 strip rather than an empty bitmap.
        assertEquals(10, empty.getWidth());
        assertEquals(40, empty.getHeight());
    }

    // Native graphics can't decode a file here (java.io is not opened to Robolectric).
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void ninePatchBackgroundAddsItsPadding() throws Exception {
        // The same text without a background, used as the baseline.
        Bitmap plain = renderer.render("hi", new MediaExtData.TextStyle(), null, null);

        File png = tmp.newFile("bg.png");
        // An opaque 30 by 20 image saved as PNG; localDir points straight at the file.
        Bitmap bg = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bg.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bg.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaExtData.TextStyle style = new MediaExtData.TextStyle();
        style.segmentMedia = new MediaExtData.SegmentMedia();
        style.segmentMedia.localDir = png.getAbsolutePath();
        // Stretch regions span 10..20 horizontally and 5..15 vertically.
        style.segmentMedia.xDivs.add(new Div(10, 20));
        style.segmentMedia.yDivs.add(new Div(5, 15));
        // The bitmap grows by left plus right, 5 + 6 = 11, and by top plus bottom, 7 + 8 = 15.
        style.segmentMedia.left = 5;
        style.segmentMedia.right = 6;
        style.segmentMedia.top = 7;
        style.segmentMedia.bottom = 8;

        Bitmap framed = renderer.render("hi", style, null, null);
        assertEquals(plain.getWidth() + 11, framed.getWidth());
        assertEquals(plain.getHeight() + 15, framed.getHeight());
    }
}
