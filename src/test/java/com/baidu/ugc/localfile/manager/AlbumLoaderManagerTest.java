/*
 * Checks the album loader's scan of the media store through a Robolectric content provider. Six
 * rows go in, and the singleton manager's load call runs with a config built from group key,
 * index, page and page size. Results come back through an AlbumDataCallback, which the test polls
 * while idling the main looper. One test follows the grouping, ordering and filtering of the rows
 * and the reuse of the scanned folders by later loads; the other covers the error messages for an
 * unknown folder and a bad page. The manager is released after each test, so no scan carries over.
 */
package com.baidu.ugc.localfile.manager;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.callback.AlbumDataCallback;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderManagerTest {

    /**
     * Keeps the last value each callback gave. load stops waiting once media or message is set, so
     * the folder list is expected to have arrived no later than the media list.
     */
    static class Received implements AlbumDataCallback {
        String message;
        List<LocalAlbumGroup> groups;
        List<LocalAlbumInfo> media;

        @Override
        public void onResultMessage(String message) {
            this.message = message;
        }

        @Override
        public void onAlbumListLoaded(List<LocalAlbumGroup> result) {
            groups = result;
        }

        @Override
        public void onAlbumInfoLoaded(List<LocalAlbumInfo> result) {
            media = result;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Routes the "media" authority to MediaFilesProvider, so the inserts below and the
        // manager's queries reach the same provider.
        Robolectric.setupContentProvider(com.baidu.ugc.localfile.MediaFilesProvider.class, "media");
        // The dates order the kept rows: b.mp4 (300) newest, then c.png (200), then a.jpg (100);
        // the later-dated d.mp4 and f.gif never show up in the results.
        insert("/sdcard/DCIM/a.jpg", "cam", "Camera", 100, 0, 0, 1600, 900);
        insert("/sdcard/DCIM/b.mp4", "cam", "Camera", 300, 1, 5000, 1280, 720);
        insert("/sdcard/Pictures/c.png", "shots", "Screenshots", 200, 0, 0, 720, 1280);
        // too short a video, a too square landscape photo, a gif: all left out
        insert("/sdcard/DCIM/d.mp4", "cam", "Camera", 400, 1, 1000, 1280, 720);
        // e.jpg is 1000x800 and f.gif 400x400; the expected results leave both out of the
        // Screenshots folder.
        insert("/sdcard/Pictures/e.jpg", "shots", "Screenshots", 50, 0, 0, 1000, 800);
        insert("/sdcard/Pictures/f.gif", "shots", "Screenshots", 500, 0, 0, 400, 400);
    }

    @After
    public void tearDown() {
        AlbumLoaderManager.getInstance().release();
    }

    /**
     * Every row gets the same size and orientation 0. Type 0 gives an image row and any other
     * value a video row, and bucket goes into bucket_id, the key the "cam" and "shots" lookups in
     * the album map use.
     */
    private void insert(String path, String bucket, String bucketName, long date, int type, int duration,
                        int width, int height) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_size", 1000L);
        v.put("width", width);
        v.put("height", height);
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", bucketName);
        v.put("orientation", 0);
        v.put("duration", duration);
        v.put("date_added", date);
        v.put("media_type", type == 0 ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
    }

    /**
     * The page number goes in through setSelectMode and the page size through setMaxCount, as the
     * builder is called here. Polling gives up after 5 s and returns whatever arrived, so no reply
     * shows up as a null field in the assertions.
     */
    private Received load(String groupKey, int index, int page, int pageSize) throws Exception {
        Received received = new Received();
        PhotoSelectConfig config = new PhotoSelectConfig.Builder().setGroupKey(groupKey).setIndex(index)
                .setSelectMode(page).setMaxCount(pageSize).setLoader(received).build();
        AlbumLoaderManager.getInstance().load(app, config);
        long end = System.currentTimeMillis() + 5000;
        while (received.media == null && received.message == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Runs callbacks posted to the main looper; without it a result handed back there
            // would never reach Received.
            ShadowLooper.idleMainLooper();
        }
        return received;
    }

    private static List<String> paths(List<LocalAlbumInfo> infos) {
        List<String> out = new ArrayList<>();
        for (LocalAlbumInfo info : infos) {
            // Keeps the text after the last slash, e.g. "/sdcard/DCIM/b.mp4" gives "b.mp4"; a uri
            // with no slash is kept whole, since lastIndexOf gives -1 and the substring starts at
            // 0.
            out.add(info.uri.substring(info.uri.lastIndexOf('/') + 1));
        }
        return out;
    }

    @Test
    public void groupsTheMediaStoreByFolderNewestFirst() throws Exception {
        // Index -1, page 1 and a page size of Integer.MAX_VALUE list every kept item in one page.
        Received all = load(LocalAlbumGroup.DEFAULT_KEY, -1, 1, Integer.MAX_VALUE);
        assertEquals(Arrays.asList("b.mp4", "c.png", "a.jpg"), paths(all.media));
        // Two folders but three groups, so one group besides cam and shots is listed.
        assertEquals(3, all.groups.size());
        LocalAlbumGroup camera = AlbumLoaderManager.getInstance().getAlbumMap().get("cam");
        assertEquals("Camera", camera.title);
        // The folder's key is the path of its newest kept item: b.mp4 at date 300, not a.jpg at
        // 100.
        assertEquals("/sdcard/DCIM/b.mp4", camera.key);
        assertEquals(1, camera.getPhotoCount());
        assertEquals(1, camera.getVideoCount());
        // shots counts 1 because only c.png passes; e.jpg and f.gif sit in that folder but are
        // filtered out.
        assertEquals(1, AlbumLoaderManager.getInstance().getAlbumMap().get("shots").getCount());

        // the scanned groups are reused: photos only, second page of two
        Received page = load(LocalAlbumGroup.DEFAULT_KEY, 0, 2, 1);
        // Kept photos newest first are c.png, then a.jpg; with one item per page, page 2 holds
        // a.jpg.
        assertEquals(Arrays.asList("a.jpg"), paths(page.media));
        // Index 1 in cam leaves only b.mp4. d.mp4 in the same folder was dropped for its 1000 ms
        // length, against b.mp4's 5000 ms.
        assertEquals(Arrays.asList("b.mp4"), paths(load("cam", 1, 1, 10).media));
    }

    @Test
    public void unknownFolderAndBadPageAreRefused() throws Exception {
        // Pages count from 1, so page 0 is refused even for a known folder. The folder check and
        // the page check each give their own message.
        assertEquals("bucketId invalid", load("nope", -1, 1, 10).message);
        assertEquals("pageIndex or pageSize invalid", load("cam", -1, 0, 10).message);
    }
}
