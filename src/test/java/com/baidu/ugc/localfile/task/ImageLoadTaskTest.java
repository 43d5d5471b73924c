/*
 * Runs ImageLoadTask against photo rows in the Images table of a Robolectric media provider. It
 * collects the names and orientations its completion callback hands back, polling up to 5 s while
 * idling the main looper. Each row's cache file is created or not, so one run covers the
 * existence, suffix, aspect and count filters and the newest-first order.
 */
package com.baidu.ugc.localfile.task;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.MediaFilesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {
    private Application app;

    /**
     * Creates an empty file only when onDisk is true; the row's _data points at the cache path
     * either way. Every row carries orientation 90, which the results are expected to keep.
     */
    private String insert(String name, long date, int width, int height, boolean onDisk) throws Exception {
        File file = new File(app.getCacheDir(), name);
        if (onDisk) {
            assertTrue(file.createNewFile());
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", 10L);
        v.put("width", width);
        v.put("height", height);
        v.put("orientation", 90);
        v.put("date_added", date);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file.getAbsolutePath();
    }

    @Test
    public void loadsExistingPhotosNewestFirstUpToTheCount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        insert("old.jpg", 10, 720, 1280, true);
        insert("wide.png", 20, 1920, 1080, true);
        // square.jpg has height/width 900/1000 = 0.9, above 3/4 = 0.75; wide.png at 1080/1920 =
        // 0.5625 stays.
        insert("square.jpg", 30, 1000, 900, true);   // landscape taller than 3:4: left out
        insert("gone.jpg", 40, 720, 1280, false);    // no file: left out
        insert("anim.gif", 50, 720, 1280, true);     // not a photo suffix
        insert("new.JPEG", 60, 1080, 1920, true);

        final List<String> names = new ArrayList<>();
        // Index 0 records that the callback ran and index 1 its success flag; an array because the
        // lambda can only write through a final reference.
        final boolean[] done = new boolean[2];
        // Count 2: of the kept rows, new.JPEG (60) and wide.png (20) come first, and the older
        // old.jpg (10) is cut; the uppercase suffix still counts as a photo.
        ImageLoadTask task = new ImageLoadTask(app, 2, (success, message, result) -> {
            done[0] = true;
            done[1] = success;
            for (Object o : (List<?>) result) {
                LocalAlbumInfo info = (LocalAlbumInfo) o;
                names.add(new File(info.uri).getName() + ":" + info.orientation);
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 5000;
        // Stops at the first callback or after 5 s of wall time, idling the main looper so a
        // result posted there is delivered.
        while (!done[0] && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[1]);
        assertEquals(Arrays.asList("new.JPEG:90", "wide.png:90"), names);
    }
}
