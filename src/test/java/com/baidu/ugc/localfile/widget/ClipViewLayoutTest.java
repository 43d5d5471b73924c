/*
 * Checks that ClipViewLayout fits a loaded photo to its own width and crops its clip frame at the
 * set pixel size. The qualifiers give a 360x640 dp screen at xhdpi, that is 720x1280 px, and the
 * view is measured and laid out at that size.
 */
package com.baidu.ugc.localfile.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClipViewLayoutTest {

    @Test
    public void cropsTheClipFrameOutOfTheFittedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a 360x640 photo: top half red, bottom half blue
        Bitmap photo = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        canvas.clipRect(0, 320, 360, 640);
        canvas.drawColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        ClipViewLayout layout = new ClipViewLayout(app, null);
        // The clip frame is 400x200 px; cropBitmap is expected to return exactly this size, not
        // the photo's 360x640.
        layout.setClipSize(400, 200);
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Measure and layout come before loadImage, so the view already has its 720 px width when
        // the photo is fitted: 720 / 360 gives scale 2.
        layout.layout(0, 0, 720, 1280);
        layout.loadImage(file.getAbsolutePath());

        Bitmap cropped = layout.cropBitmap();
        assertNotNull(cropped);
        assertEquals(400, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // the photo is fitted to the view width: 360 wide at scale 2
        assertEquals(2f, layout.getScale(), 0.001f);
    }
}
