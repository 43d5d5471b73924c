/*
 * Drives EditImageActivity under Robolectric on a 360x640dp xhdpi screen. The confirm test writes
 * a 720x1280 JPEG into the app cache, opens the editor on it with a requested output of 400x300,
 * taps ok and reads back the file named by the result URI, checking the JPEG start marker and the
 * decoded size. The cancel test opens the editor with no extras and checks that cancel finishes
 * with RESULT_CANCELED.
 */
package com.baidu.ugc.localfile.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.colorres.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageActivityTest {

    @Test
    public void confirmWritesTheClippedRegionAsJpegAndReturnsItsUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK cache directory is set before any cache path is derived, so the session draft
        // folder below lands under the app cache.
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "ugc").getAbsolutePath());
        // the capture session's draft folder, where the cover goes
        assertTrue(CachePaths.getLegacyDraftDir(CachePaths.getSessionId()).mkdirs());
        File photo = new File(app.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 720x1280 bitmap is enough, since only the output's format and size are
            // checked, not its pixels.
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, EditImageActivity.class)
                .putExtra("image_path", photo.getAbsolutePath())
                .putExtra("width", 400)
                .putExtra("height", 300);
        ActivityController<EditImageActivity> controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        EditImageActivity activity = controller.get();
        // Drains tasks posted to the main looper during setup so the click runs against the state
        // they produce.
        ShadowLooper.idleMainLooper();

        activity.findViewById(ViewIds.bt_ok).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result URI is opened through its path, so it must be a file URI.
        Uri uri = shadow.getResultIntent().getData();
        byte[] jpeg = Files.readAllBytes(new File(uri.getPath()).toPath());
        assertTrue(jpeg.length > 2);
        // 0xFF 0xD8 is the JPEG start-of-image marker, showing the output is written as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap clipped = BitmapFactory.decodeFile(uri.getPath());
        // The output's pixel size equals the width and height extras, 400x300, not the 720x1280
        // source.
        assertEquals(400, clipped.getWidth());
        assertEquals(300, clipped.getHeight());
    }

    @Test
    public void cancelFinishesWithoutAResult() {
        Application app = RuntimeEnvironment.getApplication();
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "ugc").getAbsolutePath());
        // No image path is supplied: cancelling must work even when nothing was loaded.
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(app, EditImageActivity.class)).setup().get();
        activity.findViewById(ViewIds.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
