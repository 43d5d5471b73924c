/*
 * Checks that the photo manager scans MediaStore images through MediaFilesProvider and groups them
 * into albums. The test inserts photos with chosen buckets and taken-times and configures a month
 * range with a group key. It then waits for the listener's first album list and polls until the
 * day album has its photos. Each inserted row points at a small real JPEG in the cache dir, with
 * MediaStore fields that the scan filters and groups by.
 */
package com.baidu.ugc.aiphoto;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.baidu.ugc.bean.AlbumConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.MediaFilesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.baidu.feedcv.aiphoto.model"})
public class AiPhotoManagerTest {

    private void photo(Application app, String name, String bucket, String time) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 108x192 JPEG is written for every name, including the one ending in .png, while
            // the MediaStore row below reports 1080x1920.
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", 2000L);
        v.put("width", 1080);
        v.put("height", 1920);
        v.put("bucket_display_name", bucket);
        // The taken-time is parsed in the default time zone and stored as epoch milliseconds.
        v.put("datetaken", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
        v.put("latitude", 0d);
        v.put("longitude", 0d);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void scanGroupsTheCameraPhotosByDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MediaFilesProvider is registered under the "media" authority, which is the authority the
        // MediaStore URIs use, so the inserts and the manager's queries reach it.
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        photo(app, "a.jpg", "Camera", "2024-03-12 10:00");
        photo(app, "b.jpg", "Camera", "2024-03-12 12:00");
        photo(app, "c.jpg", "DCIM", "2024-03-12 18:30");
        photo(app, "d.jpg", "Camera", "2024-03-13 09:00");
        photo(app, "e.png", "Camera", "2024-03-13 09:05");
        photo(app, "f.jpg", "Camera", "2024-03-14 08:00");       // alone that day: no album
        photo(app, "g.jpg", "Screenshots", "2024-03-13 10:00");  // not a camera folder
        photo(app, "h.jpg", "Camera", "2024-04-02 10:00");        // outside the month

        AlbumConfig config = new AlbumConfig();
        config.holidayNames = new ArrayList<>(Arrays.asList("time"));
        // minCount 2 means a day needs at least two matching photos to become an album of its own.
        config.minCount = 2;
        config.maxCount = 20;
        config.defaultGroupKey = "march";
        config.startDate = "2024-03-01";
        config.endDate = "2024-03-31";
        config.minDuration = "3";
        config.maxDuration = "600";

        final List<List<String>> changes = new ArrayList<>();
        final CountDownLatch changed = new CountDownLatch(1);
        AiPhotoManager manager = AiPhotoManager.getInstance();
        manager.initialize(app, config);
        manager.setListener(new AiPhotoManager.AiPhotoListener() {
            @Override
            public void onAlbumsChanged(List<String> albums) {
                changes.add(albums);
                changed.countDown();
            }

            @Override
            public void onAlbumInfoChanged(String key, LocalAlbumInfo info) {
            }
        });
        manager.loadAlbums("{}");
        assertTrue(changed.await(10, TimeUnit.SECONDS));

        // The group key comes first and the day keys follow, newest day first. The single-photo
        // day is left out, while the DCIM photo counts toward its day.
        assertEquals(Arrays.asList("march", "2024.3.13", "2024.3.12"), changes.get(0));
        // the best photos are picked per group once the scan has scored them
        long end = System.currentTimeMillis() + 10000;
        // Per-group picks are filled in later than the album list, so the test polls for up to ten
        // seconds.
        while (manager.getAlbumInfos("2024.3.12").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String> day = new ArrayList<>();
        for (LocalAlbumInfo info : manager.getAlbumInfos("2024.3.12")) {
            day.add(new File(info.uri).getName());
        }
        Collections.sort(day);
        // The names are sorted because the manager may return them in any order; all three photos
        // of that day are kept.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), day);
        // The month group holds all six in-range photos from the Camera and DCIM buckets,
        // including the single-photo day, while the Screenshots photo and the out-of-month photo
        // are excluded.
        assertEquals(6, manager.getAlbumInfos("march").size());
        // getAlbumInfo gives a single representative photo for a key, and for the later day that
        // is the .png-named file.
        assertEquals("e.png", new File(manager.getAlbumInfo("2024.3.13").uri).getName());
    }
}
