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
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import common.network.core.TestNetwork;

/*
 * Pending: LocalVideoActivity compiles but comes into the build only with the edit screen's
 * ui/controller/UgcVideoPreviewFilterController (it waits on UgcVideoPreviewActivity). Passes (3/3)
 * when that is in; then move this file to src/test/java/com/baidu/ugc/localfile/.
 */
/**
 * avrecorder://video/localAlbum opens the album picker on the media store: it lists the videos, a
 * picked one goes on to the multi-clip edit with the chosen file in the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
    private static Backend backend;
    private Application app;

    @Before
    public void hostStarts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            backend = Backend.start();
        }
        com.baidu.ugc.Application.init(app);
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        TestNetwork.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        startData("{}");
    }

    /** What the host's start call hands the page (as SchemeRouter.openLocalPage does), from its config. */
    private static void startData(String captureConfig) {
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(UgcConfig.buildCaptureConfigFromJson(
                false, "", "t", "", "l", 1, UgcConfig.extraParam, captureConfig)));
    }

    /** The loader keeps the last media list for the process: forget this test's. */
    @After
    public void forgetTheMedia() {
        com.baidu.ugc.localfile.manager.AlbumLoaderManager.getInstance().release();
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    private String video(String name, long date, int durationMs) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", 64L);
        v.put("width", 720);
        v.put("height", 1280);
        v.put("bucket_id", "cam");
        v.put("bucket_display_name", "Camera");
        v.put("orientation", 0);
        v.put("duration", durationMs);
        v.put("date_added", date);
        v.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return file.getAbsolutePath();
    }

    private static void pick(RecyclerView list, int position) {
        assertTrue(row(list, position).itemView.findViewById(ViewIds.image_order_root).performClick());
    }

    private LocalVideoActivity openVideoTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle tabs = new Bundle();
        tabs.putBoolean("photo_show", false);
        tabs.putBoolean("moment_show", false);
        LocalAlbumLauncher.launchLocalAlbum(host, new LocalAlbumSchemeData().setPreTab("t").setPreLoc("l")
                .setTabType("video").setPageFrom("page_from_h5").setKeySelectedCount(-1).setRequestCode(-1), tabs);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LocalVideoActivity.class, started).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void routeListsTheVideosAndAPickGoesOnToTheEditWithTheFile() throws Exception {
        String newest = video("lv_a.mp4", 300, 5000);
        video("lv_b.mp4", 200, 8000);

        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        // the newest video first; its pick mark selects it
        pick(list, 0);
        screen.findViewById(ViewIds.local_file_next_tv).performClick();

        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.ugc.multimedia.MultiMediaEditActivity", next.getComponent().getClassName());
        LocalAlbumListInfo saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData());
        assertEquals(1, saved.localAlbumList.size());
        LocalAlbumInfo picked = saved.localAlbumList.get(0);
        assertEquals(newest, picked.uri);
        // the edit works on the page's own copy of the file
        assertTrue(new File(picked.path).exists());
    }

    @Test
    public void aPickPastTheConfiguredMaximumIsRefusedWithItsMessage() throws Exception {
        startData("{\"video_photo_mix\":{\"video_num_max\":1,\"video_text\":{\"mix_video_num_text\":\"one at most\"}}}");
        video("lv_c.mp4", 300, 5000);
        video("lv_d.mp4", 200, 6000);
        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        pick(list, 0);
        pick(list, 1);

        assertEquals("one at most", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) screen.findViewById(ViewIds.local_file_next_tv)).getText().toString()
                .replaceAll("\\D", ""));
    }

    @Test
    public void nextIsRefusedWhileThePicksAreShorterThanTheAlbumMinimum() throws Exception {
        startData("{\"video_photo_mix\":{\"time_limit\":{\"album_min_time\":10},"
                + "\"video_text\":{\"album_min_time_text\":\"10 s at least\"}}}");
        video("lv_e.mp4", 300, 5000);
        LocalVideoActivity screen = openVideoTab();
        RecyclerView list = screen.findViewById(ViewIds.local_video_item_recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);

        pick(list, 0);
        screen.findViewById(ViewIds.local_file_next_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("10 s at least", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
