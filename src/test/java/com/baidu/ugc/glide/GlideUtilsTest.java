/*
 * Runs GlideUtils.loadImage under Robolectric in two cases. A real PNG written to the app's cache
 * folder must end up as the view's bitmap. A path with no file behind it must leave on the view
 * the exact error drawable passed in through RequestOptions.
 */
package com.baidu.ugc.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GlideUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsAFileIntoTheView() throws Exception {
        File file = new File(context.getCacheDir(), "cover.png");
        // The 40 by 20 size is what the final width assertion checks, so a width of 40 shows that
        // this file's bitmap reached the view.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The stream is closed by try-with-resources before the load starts, so the whole PNG is
        // on disk when it is read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(context);

        GlideUtils.loadImage(context, file.getAbsolutePath(), view);
        // The view's drawable changes only after the load completes, so the test waits for a
        // BitmapDrawable before it asserts.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);

        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingFileLeavesTheErrorImage() throws Exception {
        Drawable error = new ColorDrawable(Color.GRAY);
        ImageView view = new ImageView(context);
        // A blue drawable is set first, so the wait below can end only when the load puts a
        // different drawable in its place.
        view.setImageDrawable(new ColorDrawable(Color.BLUE));

        GlideUtils.loadImage(context, "/no/such/cover.png", view, new RequestOptions().error(error));
        // This is an identity check: only the same Drawable object given to error() ends the wait.
        waitUntil(() -> view.getDrawable() == error);

        assertSame(error, view.getDrawable());
    }
}
