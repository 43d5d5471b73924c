/*
 * Setup starts one backend for the whole class and resets the API client's cached host. It then
 * initialises the app and the SDK, points capture requests at the backend, installs TestNetwork,
 * grants storage permissions, and registers MediaFilesProvider as the media store. The helpers
 * video, photo and photoIn insert rows that the page later queries. open and openFromTheShoot go
 * through LocalAlbumLauncher, capture the intent it starts, and build the page from that intent.
 * row lays a list out so that its view holders exist before pick or a press touches them. The
 * album loader's cached list is released after every test, and the backend is stopped after the
 * class.
 */
package com.baidu.ugc.localfile;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import backend.Backend;
import common.ShownControls;
import common.network.core.TestNetwork;

/**
 * avrecorder://video/localAlbum opens the album picker on the media store: it lists the videos, a
 * picked one goes on to the multi-clip edit with the chosen file in the draft; the configured
 * maximum and album minimum duration hold; the timeline tab shows the AI scan's day album; opened
 * from the multi-clip edit it hands the picks back as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
    /**
     * Shared across the class: it is started in the first test's setup and stopped in stopBackend,
     * and null means it is not running.
     */
    private static Backend backend;
    private Application app;

    @Before
    public void hostStarts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the first test starts the backend. The cached API host is cleared first, so the
        // client reads this backend's address and not one kept from earlier.
        if (backend == null) {
            forgetApiHost();
            backend = Backend.start();
        }
        // External storage is reported as mounted before the app and SDK are initialised.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.baidu.ugc.Application.init(app);
        // what Capture.init gives the SDK: its cache folder and the host's callbacks
        UgcSdk.getInstance().setCacheDir(CachePaths.getCaptureDir().getAbsolutePath());
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        // Capture requests from the page go to this test's backend.
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        TestNetwork.install();
        // Both storage permissions are granted up front, before any page is opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under the media authority, so the MediaStore URIs that the helpers insert
        // into and the page queries are served by MediaFilesProvider.
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        // Every test starts from an empty capture config. Tests that need limits call startData
        // again before opening the page, and that later call replaces this one.
        startData("{}");
    }

    /** What the host's start call hands the page (as SchemeRouter.openLocalPage does), from its config. */
    private static void startData(String captureConfig) {
        // The capture config is built into the SDK's start data, so any limits in it apply only to
        // pages opened afterwards.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(UgcConfig.buildCaptureConfigFromJson(
                false, "", "t", "", "l", 1, UgcConfig.extraParam, captureConfig)));
    }

    /** The loader keeps the last media list for the process: forget this test's. */
    @After
    public void forgetTheMedia() {
        // Without this, a later test could see rows inserted by an earlier one.
        com.baidu.ugc.localfile.manager.AlbumLoaderManager.getInstance().release();
    }

    /**
     * The API client keeps the first host it read for the process: make it read this test's
     * backend, and forget it again afterwards.
     */
    private static void forgetApiHost() throws Exception {
        // The field is static, so set is called with a null target.
        java.lang.reflect.Field cached = com.baidu.ugc.MVideoNetworkConfig.class.getDeclaredField("cachedBaseUrl");
        cached.setAccessible(true);
        cached.set(null, "");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // Guarded in case the backend was never started. Setting it to null lets the next class's
        // setup start a fresh backend.
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        // The host is forgotten even when no backend ran, so the next class reads its own.
        forgetApiHost();
    }

    /**
     * Writes a 64-byte file and inserts a matching video row into the external Files table,
     * returning the file's path. date_added orders the list: with 300 and 200, the 300 video comes
     * first. duration is in milliseconds, so 5000 is a 5 s clip, short of a 10 s album minimum.
     */
    private String video(String name, long date, int durationMs) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 64 zero bytes, matching the _size column below.
            out.write(new byte[64]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", 64L);
        v.put("width", 720);
        v.put("height", 1280);
        // Every video goes into the same bucket, so they all share one album in the drop-down.
        v.put("bucket_id", "cam");
        v.put("bucket_display_name", "Camera");
        v.put("orientation", 0);
        v.put("duration", durationMs);
        v.put("date_added", date);
        v.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // Inserted through the content resolver, so the row lands in the provider registered in
        // setup.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return file.getAbsolutePath();
    }

    private static void pick(RecyclerView list, int position) {
        // Clicks the item's pick mark, not the item itself. performClick returns true only when a
        // click listener ran, so a mark with no listener fails here.
        assertTrue(row(list, position).itemView.findViewById(ViewIds.image_order_root).performClick());
    }

    private LocalVideoActivity openVideoTab() {
        return open(false, true, false);
    }

    private LocalVideoActivity open(boolean photo, boolean video, boolean moment) {
        // A bare activity acts as the caller, and its shadow records the intent the launcher
        // starts instead of opening anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The tab flags go to the launcher as its extra bundle and decide which tabs the page
        // shows.
        Bundle tabs = new Bundle();
        tabs.putBoolean("photo_show", photo);
        tabs.putBoolean("video_show", video);
        tabs.putBoolean("moment_show", moment);
        // A plain launch: the selected count and request code are both -1, unlike the multi-clip
        // edit launches below.
        LocalAlbumLauncher.launchLocalAlbum(host, new LocalAlbumSchemeData().setPreTab("t").setPreLoc("l")
                .setTabType("video").setPageFrom("page_from_h5").setKeySelectedCount(-1).setRequestCode(-1), tabs);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Fails early if the launcher started some other screen.
        assertEquals(LocalVideoActivity.class.getName(), started.getComponent().getClassName());
        // The page is built from the captured intent, so it gets exactly the extras the launcher
        // put in.
        return Robolectric.buildActivity(LocalVideoActivity.class, started).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is measured and laid out. A 1080 by 1920 pass
        // makes the positions in that area findable.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null when the position lies outside the laid-out area.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void routeListsTheVideosAndAPickGoesOnToTheEditWithTheFile() throws Exception {
        // Dates 300 and 200, so this video is expected at position 0.
        String newest = video("lv_a.mp4", 300, 5000);
        video("lv_b.mp4", 200, 8000);

        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        // The rows arrive after the media query, so the test waits for both before picking.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        // the newest video first; its pick mark selects it
        pick(list, 0);
        screen.findViewById(ViewIds.local_file_next_tv).performClick();

        // peek leaves the intent in place, so the get on the next line still returns it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.ugc.multimedia.MultiMediaEditActivity", next.getComponent().getClassName());
        // The picks are saved into the current draft as JSON, which LocalAlbumListInfo.parse reads
        // back.
        LocalAlbumListInfo saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData());
        assertEquals(1, saved.localAlbumList.size());
        LocalAlbumInfo picked = saved.localAlbumList.get(0);
        // uri keeps the path that video() inserted; path, checked below, is a separate file.
        assertEquals(newest, picked.uri);
        // the edit works on the page's own copy of the file
        assertTrue(new File(picked.path).exists());
    }

    @Test
    public void aPickPastTheConfiguredMaximumIsRefusedWithItsMessage() throws Exception {
        // A maximum of one video with its own refusal text. The second pick must show that text as
        // a toast, and the count stays at 1.
        startData("{\"video_photo_mix\":{\"video_num_max\":1,\"video_text\":{\"mix_video_num_text\":\"one at most\"}}}");
        video("lv_c.mp4", 300, 5000);
        video("lv_d.mp4", 200, 6000);
        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        pick(list, 0);
        pick(list, 1);

        assertEquals("one at most", ShadowToast.getTextOfLatestToast());
        // All non-digits are stripped from the next button's label, so only the pick count is
        // compared, whatever words surround it.
        assertEquals("1", ((TextView) screen.findViewById(ViewIds.local_file_next_tv)).getText().toString()
                .replaceAll("\\D", ""));
    }

    @Test
    public void nextIsRefusedWhileThePicksAreShorterThanTheAlbumMinimum() throws Exception {
        // An album minimum of 10 against one 5000 ms video. The picks add up to 5 s, so next shows
        // the configured text and starts nothing.
        startData("{\"video_photo_mix\":{\"time_limit\":{\"album_min_time\":10},"
                + "\"video_text\":{\"album_min_time_text\":\"10 s at least\"}}}");
        video("lv_e.mp4", 300, 5000);
        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);

        pick(list, 0);
        screen.findViewById(ViewIds.local_file_next_tv).performClick();
        // Runs pending main-looper work, so a toast posted after the click has been shown before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("10 s at least", ShadowToast.getTextOfLatestToast());
        // null means that no activity was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Writes a real 108 by 192 JPEG and inserts it into the Images table. Its datetaken is parsed
     * from the given minute in the default time zone. Unlike photoIn, it sets no bucket_id and no
     * media_type.
     */
    private void photo(String name, String time) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", 2000L);
        v.put("width", 1080);
        v.put("height", 1920);
        v.put("bucket_display_name", "Camera");
        v.put("datetaken", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void timelineTabShowsTheDayAlbumAndATapGoesOnWithItsPhotos() throws Exception {
        // the scan keeps its last result for the day: start from none
        java.lang.reflect.Field paths = AiPhotoManager.class.getDeclaredField("albumPaths");
        // Cleared through reflection on the singleton instance, before the page can start a scan.
        paths.setAccessible(true);
        paths.set(AiPhotoManager.getInstance(), null);
        // Six photos on one day, an hour apart: "1" + i gives the hours 10 to 15. The wait below
        // expects all six in that day's album.
        for (int i = 0; i < 6; i++) {
            photo("day_" + i + ".jpg", "2024-03-12 1" + i + ":00");
        }

        // Only the moment tab is shown.
        LocalVideoActivity screen = open(false, false, true);
        RecyclerView list = screen.findViewById(ViewIds.album_menu_recyclerView);
        // a header row, then the day's memory album once the scan has grouped and scored the day
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                && AiPhotoManager.getInstance().getAlbumInfos("2024.3.12").size() == 6);

        // Row 1 is the day album, after the header at row 0.
        assertTrue(row(list, 1).itemView.performClick());
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(UgcVideoPreviewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        LocalAlbumListInfo saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData());
        // The draft carries the day's key and all six photos.
        assertEquals("2024.3.12", saved.key);
        assertEquals(6, saved.localAlbumList.size());
    }

    @Test
    public void nextWithPhotosOnlyOpensTheEditWithTheDefaultTheme() throws Exception {
        // Two photos in the same bucket, ordered by the dates 300 and 200.
        photoIn("only_a.jpg", "Camera", 300);
        photoIn("only_b.jpg", "Camera", 200);
        LocalVideoActivity screen = open(true, false, false);
        // The photo page is looked up among the pager's children by its type.
        RecyclerView photos = page(screen, com.baidu.ugc.localfile.fragment.LocalImageView.class)
                .findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() >= 2);
        // Every row that has a pick mark gets picked, and rows without one are skipped.
        for (int i = 0; i < photos.getAdapter().getItemCount(); i++) {
            View mark = row(photos, i).itemView.findViewById(ViewIds.image_order_root);
            if (mark != null) {
                assertTrue(mark.performClick());
            }
        }
        screen.findViewById(ViewIds.local_file_next_tv).performClick();

        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(UgcVideoPreviewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the photos play in the default theme that the shipped package holds
        EffectInfo theme = EffectInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumThemeData());
        assertEquals("default", theme.templateInfo.trackConfig.id);
    }

    @Test
    public void fromTheMultiClipEditThePicksGoBackAsItsResult() throws Exception {
        // The only video, whose path must come back in the result.
        String clip = video("lv_f.mp4", 300, 5000);
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        // the multi-clip edit's "add" asks for more media with its own count and a request code
        LocalAlbumLauncher.launchLocalAlbum(edit, new LocalAlbumSchemeData().setPreTab("t").setPreLoc("l")
                .setTabType("videoAndPhoto").setKeySelectedCount(1).setPageFrom("page_from_capture").setRequestCode(1), null);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        // Built from the for-result intent, so the page carries the edit's extras.
        LocalVideoActivity screen = Robolectric.buildActivity(LocalVideoActivity.class, asked.intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);

        pick(list, 0);
        screen.findViewById(ViewIds.local_file_next_tv).performClick();
        // From the edit, next finishes the page instead of starting another screen, so the test
        // waits for it to finish.
        waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picks come back as JSON in the update_media_list extra of the result, not through
        // the draft.
        LocalAlbumListInfo back = LocalAlbumListInfo.parse(shadowOf(screen).getResultIntent().getStringExtra("update_media_list"));
        assertEquals(1, back.localAlbumList.size());
        assertEquals(clip, back.localAlbumList.get(0).uri);
    }

    /**
     * Like video, but inserts an image row into the Files table with its own bucket id and name,
     * so tests can filter by bucket. The file is a real 108 by 192 JPEG.
     */
    private void photoIn(String name, String bucket, long date) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", 2000L);
        v.put("width", 1080);
        v.put("height", 1920);
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", bucket);
        v.put("date_added", date);
        v.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
    }

    /**
     * Returns the first pager child of the given type. Only pages that the ViewPager has attached
     * as children can be found, and AssertionError is thrown when none matches.
     */
    private static <T extends View> T page(LocalVideoActivity screen, Class<T> type) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(ViewIds.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void tabsSwitchPagesTheAlbumDropDownFiltersAndAPhotoTapOpensThePreview() throws Exception {
        video("tab_v.mp4", 300, 5000);
        // The same path that photoIn builds from the files folder and the name, kept so the
        // preview result below can name this photo.
        String shot = app.getFilesDir() + "/tab_p.jpg";
        photoIn("tab_p.jpg", "Shots", 200);
        LocalVideoActivity screen = open(true, true, false);
        // The page opens on the video tab, and each tab click below moves the selection.
        assertTrue(screen.findViewById(ViewIds.local_video_tv).isSelected());
        screen.findViewById(ViewIds.local_image_tv).performClick();
        assertTrue(screen.findViewById(ViewIds.local_image_tv).isSelected());
        screen.findViewById(ViewIds.tv_video_and_image).performClick();
        assertTrue(screen.findViewById(ViewIds.tv_video_and_image).isSelected());
        RecyclerView mixed = page(screen, com.baidu.ugc.localfile.fragment.LocalVideoAndImageView.class)
                .findViewById(ViewIds.local_video_item_recyclerView);
        // The mixed page holds both the video and the photo, and both keeps that count for the
        // filter check.
        waitUntil(() -> mixed.getAdapter() != null && mixed.getAdapter().getItemCount() >= 2);
        int both = mixed.getAdapter().getItemCount();

        // the drop-down lists the albums; picking one shows its name and only its media
        screen.findViewById(ViewIds.tv_album_bucket_name).performClick();
        View categories = screen.findViewById(ViewIds.album_category_view);
        assertEquals(View.VISIBLE, categories.getVisibility());
        RecyclerView groups = categories.findViewById(ViewIds.album_category_recycler_view);
        // Three rows are expected for the two buckets inserted. The loop finds Shots by its label,
        // not by its position.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3);
        int shots = -1;
        for (int i = 0; i < 3; i++) {
            TextView name = row(groups, i).itemView.findViewById(ViewIds.tv_album_name);
            if ("Shots".equals(name.getText().toString())) {
                shots = i;
            }
        }
        // A click on the Shots row's root selects that bucket.
        assertTrue(row(groups, shots).itemView.findViewById(ViewIds.rl_root).performClick());
        assertEquals("Shots", ((TextView) screen.findViewById(ViewIds.tv_album_bucket_name)).getText().toString());
        // Filtering to Shots drops the one Camera video, so the mixed count falls by one, for
        // example from 2 to 1.
        waitUntil(() -> mixed.getAdapter().getItemCount() == both - 1);

        // a tap on the photo page's picture opens the preview on the picks
        screen.findViewById(ViewIds.local_image_tv).performClick();
        RecyclerView photos = page(screen, com.baidu.ugc.localfile.fragment.LocalImageView.class)
                .findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() >= 1);
        int at = -1;
        // Takes the first row that has an image layout; the loop stops once at is set.
        for (int i = 0; i < photos.getAdapter().getItemCount() && at < 0; i++) {
            if (row(photos, i).itemView.findViewById(ViewIds.local_image_item_layout) != null) {
                at = i;
            }
        }
        assertTrue(row(photos, at).itemView.findViewById(ViewIds.local_image_item_layout).performClick());
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.baidu.ugc.localfile.detail.LocalImagePreviewActivity.class.getName(),
                preview.getComponent().getClassName());
        // The preview is given the bucket shown on the page, Shots here.
        assertEquals("Shots", preview.getStringExtra("bucket_id"));

        // the preview's result: the photo picked there is picked here
        LocalAlbumInfo picked = new LocalAlbumInfo();
        picked.uri = shot;
        picked.isSelected = true;
        java.util.ArrayList<LocalAlbumInfo> back = new java.util.ArrayList<>();
        back.add(picked);
        // receiveResult hands the preview's result to the page as if the preview had finished.
        // select_images carries the list of picks and current_image carries the one photo.
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, new Intent()
                .putExtra("select_images", LocalAlbumInfo.toJSONList(back))
                .putExtra("current_image", LocalAlbumInfo.toJsonString(picked)));
        // After the result, next counts the one photo picked in the preview.
        assertEquals("1", ((TextView) screen.findViewById(ViewIds.local_file_next_tv)).getText().toString()
                .replaceAll("\\D", ""));
    }

    /**
     * Builds a MotionEvent at the given point with the current uptime and sends it through the
     * strip's dispatch, so the strip's own touch handling sees it. The event is recycled
     * afterwards.
     */
    private static void touch(RecyclerView strip, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        strip.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPickDraggedAlongThePickedStripGoesOnInItsNewPlace() throws Exception {
        // The dates put first at position 0 and second at 1, so they enter the strip in that
        // order.
        String first = video("dr_a.mp4", 300, 5000);
        String second = video("dr_b.mp4", 200, 6000);
        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        pick(list, 0);
        pick(list, 1);

        // a long press on the first pick, dragged past the second, let go
        RecyclerView strip = screen.findViewById(ViewIds.select_recycler);
        // Strip rows 0 and 1 hold the first and second picks.
        View a = row(strip, 0).itemView;
        View b = row(strip, 1).itemView;
        // Every touch uses the vertical middle of the first item, so the drag stays on the row.
        float y = a.getTop() + a.getHeight() / 2f;
        touch(strip, android.view.MotionEvent.ACTION_DOWN, a.getLeft() + 5, y);
        // One second of main-looper time after ACTION_DOWN is longer than the long-press timeout,
        // so the press becomes a long press before the moves begin.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Moves in 10-pixel steps from 5 px inside the first item to 10 px past the second item's
        // right edge. If a spans 0 to 100 and b spans 100 to 200, x runs 5, 15, up to 205.
        for (int x = a.getLeft() + 5; x <= b.getRight() + 10; x += 10) {
            touch(strip, android.view.MotionEvent.ACTION_MOVE, x, y);
        }
        // Let go where the last move ended. Another second of idling lets the drag settle before
        // next is pressed.
        touch(strip, android.view.MotionEvent.ACTION_UP, b.getRight() + 10, y);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        screen.findViewById(ViewIds.local_file_next_tv).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        LocalAlbumListInfo saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData());
        // The draft lists the picks in strip order, which the drag has swapped.
        assertEquals(second, saved.localAlbumList.get(0).uri);
        assertEquals(first, saved.localAlbumList.get(1).uri);
    }

    /**
     * Opened from the cartoon shoot screen (single picks, no multi-select bar): a touch on each
     * tab's word switches to it (the "select multiple" word rests at the bottom, not over the
     * "photos and videos" tab); back on the video tab, the "select multiple" word shows, and a
     * touch on it turns multi-select on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inSinglePickModeTheTabWordsAndTheMoreVideosWordTakeTheirTouches() throws Exception {
        video("mv_a.mp4", 300, 5000);
        Bundle args = new Bundle();
        // Passed through the launcher's extra bundle to the page.
        args.putBoolean("show_more_video_view", false);
        LocalVideoActivity screen = openFromTheShoot(args);
        RecyclerView list = page(screen, com.baidu.ugc.localfile.fragment.LocalVideoView.class)
                .findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        // The video tab comes last again, so the checks after the loop run on the video tab.
        for (int tab : new int[] {ViewIds.local_video_tv, ViewIds.tv_video_and_image, ViewIds.local_image_tv,
                ViewIds.local_video_tv}) {
            ShownControls.press(screen.findViewById(tab), 0);
            // Each tab must be selected after its press. The tab's resource entry name labels any
            // failure.
            assertTrue(screen.getResources().getResourceEntryName(tab), screen.findViewById(tab).isSelected());
        }

        View more = screen.findViewById(ViewIds.more_video_tv);
        ShownControls.assertShown(more);
        ShownControls.press(more, 0);
        // Turning multi-select on hides the more-video switch and shows the next row.
        assertEquals(View.GONE, screen.findViewById(ViewIds.more_video_change_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.local_file_next_rl).getVisibility());
    }

    /** The shoot screen's album button opens the page with its arguments, shown in the window. */
    private static LocalVideoActivity openFromTheShoot(Bundle args) {
        Activity shoot = Robolectric.buildActivity(Activity.class).setup().get();
        LocalAlbumLauncher.launchLocalAlbum(shoot, new LocalAlbumSchemeData().setPreTab("video_record").setPreLoc("album_icon")
                .setTabType("videoAndPhoto").setKeySelectedCount(-1).setPageFrom("page_from_default").setRequestCode(-1), args);
        // visible() attaches the page to a window, so window positions and the touch checks work
        // on laid-out views.
        return Robolectric.buildActivity(LocalVideoActivity.class,
                shadowOf(shoot).getNextStartedActivity()).setup().visible().get();
    }

    private static android.graphics.Rect onScreen(View view) {
        // Converts the view's bounds to window coordinates, so views in different parents can be
        // compared with Rect.intersects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The shoot screen's album on its first tab (photos and videos), two videos picked by a touch on their pick marks. */
    private LocalVideoActivity twoPicksFromTheShoot() throws Exception {
        video("tw_a.mp4", 300, 5000);
        video("tw_b.mp4", 200, 6000);
        // With no arguments the page opens on its first tab, photos and videos.
        LocalVideoActivity screen = openFromTheShoot(new Bundle());
        RecyclerView list = page(screen, com.baidu.ugc.localfile.fragment.LocalVideoAndImageView.class)
                .findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < 2; i++) {
            // Presses the pick marks at positions 0 and 1; both rows are bound because the page is
            // visible and laid out.
            ShownControls.press(list.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.image_order_root), 0);
        }
        return screen;
    }

    /** The album opened with what the cartoon shoot hands it (CaptureViewImpl.restoreState). */
    private LocalVideoActivity openFromTheCartoonShoot() {
        Bundle args = new Bundle();
        // Only the video tab, single picks, the cartoon flag and the cartoon tip text.
        args.putBoolean("video", true);
        args.putBoolean("photo", false);
        args.putBoolean("moment", false);
        args.putBoolean("show_more_video_view", false);
        args.putBoolean("is_cartoon", true);
        args.putString("tips", app.getString(com.baidu.ugc.R.string.cartoon_local_video_tip));
        return openFromTheShoot(args);
    }

    /** Opened from the cartoon shoot (single picks, no next row): its tip lies apart from the controls, which take their touches. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCartoonTipLiesApartFromTheCloseButtonAndTheAlbumWord() throws Exception {
        video("ct_a.mp4", 300, 5000);
        LocalVideoActivity screen = openFromTheCartoonShoot();
        View tip = screen.findViewById(ViewIds.theme_tips);
        ShownControls.assertShown(tip);
        for (int id : new int[] {ViewIds.local_video_cancel, ViewIds.tv_album_bucket_name, ViewIds.local_video_tv}) {
            ShownControls.assertShown(screen.findViewById(id));
            // Neither the tip nor the control may overlap the other on screen, and the control's
            // resource name labels any failure.
            assertTrue(screen.getResources().getResourceEntryName(id),
                    !android.graphics.Rect.intersects(onScreen(tip), onScreen(screen.findViewById(id))));
        }

        ShownControls.press(screen.findViewById(ViewIds.tv_album_bucket_name), 0);
        // The album word opens the category drop-down.
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.album_category_view).getVisibility());
        ShownControls.press(screen.findViewById(ViewIds.local_video_cancel), 0);
        // Cancel finishes the page.
        assertTrue(screen.isFinishing());
    }

    /** The cartoon tip's words lie on the dark page, below the grid; scrolled to its end, a last-row thumbnail takes its touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCartoonTipLiesOnTheDarkPageOffTheGridWhoseLastRowTakesItsTouches() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty videos with dates from 300 down to 281, so cg_0 comes first and cg_19 last.
            video("cg_" + i + ".mp4", 300 - i, 4000);
        }
        LocalVideoActivity screen = openFromTheCartoonShoot();
        RecyclerView list = page(screen, com.baidu.ugc.localfile.fragment.LocalVideoAndImageView.class)
                .findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20);
        // Scrolls the grid to its end, and idling runs the layout that the scroll needs.
        list.scrollToPosition(20);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView tip = screen.findViewById(ViewIds.theme_tips);
        ShownControls.assertShown(tip);
        // The tip must lie wholly outside the pager, so it cannot cover the grid.
        assertTrue(!android.graphics.Rect.intersects(onScreen(tip), onScreen(screen.findViewById(ViewIds.view_pager))));
        // The page background is a plain colour; the cast fails if it is anything else.
        int page = ((android.graphics.drawable.ColorDrawable) screen.findViewById(ViewIds.activity_local_file).getBackground()).getColor();
        // The text colour must have at least a 4.5 to 1 contrast against the page colour.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(tip.getCurrentTextColor(), page) >= 4.5);

        // the last row's first thumbnail, in the tip's column
        ShownControls.press(list.findViewHolderForAdapterPosition(16).itemView, 0);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // A single pick goes straight into the draft. With dates falling by one per index,
        // position 16 holds cg_16.
        assertTrue(LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData())
                .localAlbumList.get(0).uri.endsWith("cg_16.mp4"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void afterTwoPicksTheNextGuideShowsReadableAboveNext() throws Exception {
        LocalVideoActivity screen = twoPicksFromTheShoot();

        TextView guide = screen.findViewById(ViewIds.multi_select_mode_next_guide);
        ShownControls.assertShown(guide);
        assertTrue("the guide has its bubble", guide.getBackground() instanceof android.graphics.drawable.GradientDrawable);
        // The bubble colour is the default colour of the GradientDrawable's colour list.
        int bubble = ((android.graphics.drawable.GradientDrawable) guide.getBackground()).getColor().getDefaultColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(guide.getCurrentTextColor(), bubble) >= 4.5);
        // The guide's bottom is at or above next's top, so the whole guide sits above next.
        assertTrue(onScreen(guide).bottom <= onScreen(screen.findViewById(ViewIds.local_file_next_tv)).top);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePickedStripShowsEachPickAMarkRemovesItAThumbnailOpensItsPreview() throws Exception {
        LocalVideoActivity screen = twoPicksFromTheShoot();
        RecyclerView strip = screen.findViewById(ViewIds.select_recycler);
        for (int i = 0; i < 2; i++) {
            View item = strip.findViewHolderForAdapterPosition(i).itemView;
            View thumbnail = item.findViewById(ViewIds.ugc_capture_photo_img);
            View mark = item.findViewById(ViewIds.ugc_capture_photo_cb);
            // Both parts must be shown, with the thumbnail wider than the mark.
            ShownControls.assertShown(thumbnail, mark);
            assertTrue(thumbnail.getWidth() > mark.getWidth());
        }

        // Pressing the second pick's mark removes it, so the count on next drops from 2 to 1.
        ShownControls.press(strip.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.ugc_capture_photo_cb), 0);
        assertEquals("1", ((TextView) screen.findViewById(ViewIds.local_file_next_tv)).getText().toString()
                .replaceAll("\\D", ""));
        // Pressing the first pick's thumbnail opens the image preview.
        ShownControls.press(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.ugc_capture_photo_img), 0);
        assertEquals(com.baidu.ugc.localfile.detail.LocalImagePreviewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheMultiClipEditOnlyTheRoomLeftCanBePicked() throws Exception {
        // A limit of three while the edit already holds two clips leaves room for one: the first
        // pick is taken, and the second is refused with the configured text.
        startData("{\"video_photo_mix\":{\"video_num_max\":3,\"video_text\":{\"mix_video_num_text\":\"three at most\"}}}");
        video("rl_a.mp4", 300, 5000);
        video("rl_b.mp4", 200, 6000);
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        // the edit holds two clips already
        LocalAlbumLauncher.launchLocalAlbum(edit, new LocalAlbumSchemeData().setPreTab("t").setPreLoc("l")
                .setTabType("videoAndPhoto").setKeySelectedCount(2).setPageFrom("page_from_capture").setRequestCode(1), null);
        // Built from the for-result intent, so the page knows the edit's count of two.
        LocalVideoActivity screen = Robolectric.buildActivity(LocalVideoActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        pick(list, 0);
        pick(list, 1);

        assertEquals("three at most", ShadowToast.getTextOfLatestToast());
        // Only the one pick made on this page is counted, not the edit's two clips.
        assertEquals("1", ((TextView) screen.findViewById(ViewIds.local_file_next_tv)).getText().toString()
                .replaceAll("\\D", ""));
    }
}
