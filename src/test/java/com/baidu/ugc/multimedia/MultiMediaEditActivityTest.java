package com.baidu.ugc.multimedia;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.multimedia.view.MultiMediaEditLayout;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.UgcSdk;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import android.os.Looper;
import java.time.Duration;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Dialog;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.multimedia.view.ChooseTransitionLayout;
import com.baidu.ugc.utils.FileUtils3;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;

import common.network.core.TestNetwork;

import router.RouteRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The multi-clip edit screen, opened by its route with the draft's clips: it lays the clips out
 * in its player and edit layout, plays and pauses, and deleting a clip takes it out of both.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMediaEditActivityTest {
    private static Backend backend;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalAlbumInfo photo(String name) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.path = file.getPath();
        info.mediaType = 0;
        info.width = 40;
        info.height = 30;
        return info;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
    }

    private List<LocalAlbumInfo> photos(String... names) throws Exception {
        List<LocalAlbumInfo> clips = new ArrayList<>();
        for (String name : names) {
            clips.add(photo(name));
        }
        return clips;
    }

    /** A new draft holding the clips, and the intent its route starts. */
    private static Intent openByRoute(List<LocalAlbumInfo> clips) {
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensByRouteWithTheDraftClipsAndDeletesOne() throws Exception {
        Intent started = openByRoute(photos("a.png", "b.png", "c.png"));
        assertEquals(MultiMediaEditActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MultiMediaEditActivity> controller = Robolectric.buildActivity(MultiMediaEditActivity.class, started).setup();
        MultiMediaEditActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(com.baidu.ugc.R.id.video_view) instanceof GLMediaPreviewView);
        assertEquals(View.INVISIBLE, activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout).getVisibility());
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);
        assertEquals(9000, editLayout.getAllClipTo());

        // Tapping the video pauses it (the play icon shows), tapping again plays it.
        View video = activity.findViewById(com.baidu.ugc.R.id.video_view);
        View playIcon = activity.findViewById(com.baidu.ugc.R.id.iv_play);
        video.performClick();
        int first = playIcon.getVisibility();
        video.performClick();
        assertTrue(first != playIcon.getVisibility());

        // Deleting the middle clip asks first; confirmed, the timeline is two photos long.
        activity.onDeleteMedia(1);
        ShadowDialog.getLatestDialog().findViewById(com.baidu.ugc.R.id.ugc_capture_common_dialog_okbtn).performClick();
        assertEquals(6000, editLayout.getAllClipTo());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reorderedClipsAreConfirmedToThePreviewWithTheDraftSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png", "c.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();

        // the first clip dragged to the end, then the edit confirmed
        activity.onMultiDataPosChanged(0, 2);
        activity.onMediaConfirm(0);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(UgcVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("video_preview_from_local_album", preview.getStringExtra("page_from"));
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        assertEquals(3, saved.size());
        assertEquals(clips.get(1).path, saved.get(0).path);
        assertEquals(clips.get(2).path, saved.get(1).path);
        assertEquals(clips.get(0).path, saved.get(2).path);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void rotationAndSpeedAreSavedWithTheConfirmedClips() throws Exception {
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        List<LocalAlbumInfo> clips = photos("a.png", "b.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();

        // all clips turned a quarter, and the whole edit played at half speed
        activity.onAllMediaRotation(0, 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.onSpeedChangeClick();
        activity.findViewById(com.baidu.ugc.R.id.ugc_capture_speed_slow_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onMediaConfirm(0);

        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        for (LocalAlbumInfo info : LocalAlbumListInfo.parse(saved.getLocalAlbumData()).localAlbumList) {
            assertEquals(90f, info.angle, 0.01f);
            assertEquals(0.5f, info.getCurrentSpeed(), 0.01f);
        }
        assertTrue(saved.getSpeedData().contains("0.5"));
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void clipsAddedFromTheAlbumAndTheResolutionAreSavedOnConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // "add": the album opens in its capture mode and hands the picked clip back
        activity.onAddLocalMedia();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("page_from_capture", album.getStringExtra("page_from"));
        List<LocalAlbumInfo> picked = new ArrayList<>();
        picked.add(photo("c.png"));
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK,
                new Intent().putExtra("update_media_list", LocalAlbumListInfo.toJSON("update_media_list", picked)));
        assertEquals(9000, editLayout.getAllClipTo());

        // a square picture chosen in the resolution panel
        editLayout.onResolutionSelected(1f);
        activity.onMediaConfirm(0);
        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        List<LocalAlbumInfo> list = LocalAlbumListInfo.parse(saved.getLocalAlbumData()).localAlbumList;
        assertEquals(3, list.size());
        assertEquals(picked.get(0).path, list.get(2).path);
        assertEquals(1f, saved.getVideoRatio(), 0.001f);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void aClipTrimmedOnItsOwnKeepsItsRangeInTheDraft() throws Exception {
        List<LocalAlbumInfo> clips = photos("a.png", "b.png", "c.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // the middle clip opened on its own, cut to 0.5-2 s and confirmed, then the whole edit
        editLayout.editSingleMedia(1);
        editLayout.setSingleClipRange(500, 2000);
        activity.onMediaConfirm(1);
        assertFalse(editLayout.isSingleClipEditing());
        activity.onMediaConfirm(0);
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        assertEquals(3, saved.size());
        assertEquals(500, saved.get(1).startTime);
        assertEquals(2000, saved.get(1).endTime);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void transitionAndBackgroundChosenOnTheScreenAreSavedToTheDraft() throws Exception {
        // the server lists one transition, packed as a zip with its config
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("fade/config.json"));
            out.write("{\"transition\":{\"name\":\"fade_id\",\"duration\":500,\"shaderConfigKey\":\"fade\"}}".getBytes("UTF-8"));
            out.closeEntry();
        }
        backend.registerPath("/files/fade.zip", call -> zip.toByteArray());
        backend.register("camera/gltransition", call -> new JSONArray().put(new JSONObject().put("id", "7")
                .put("name", "fade").put("sign", "fade").put("transition_id", "fade_id")
                .put("file", backend.baseUrl() + "files/fade.zip")));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        File transitionDir = new File(CachePaths.getCacheSubdir("transition").getPath());
        new File(CachePaths.getCacheSubdir("network"), "transition_cache").delete();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png", "c.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        ChooseTransitionLayout panel = activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout);
        RecyclerView list = panel.findViewById(com.baidu.ugc.R.id.transitions_recycler_view);
        try {
            // the slot between the first two clips opens the panel with the server's list
            activity.addMediaContent(1);
            long deadline = System.currentTimeMillis() + 10000;
            while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(View.VISIBLE, panel.getVisibility());
            // "fade" picked: downloaded, unpacked and set between the clips; then confirmed
            list.getChildAt(1).performClick();
            while (activity.currentMediaTrack().mediaTransitions.get(0).name == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            panel.findViewById(com.baidu.ugc.R.id.layout_right).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

            // the resolution button's dialog: a blur background from its second tab
            activity.findViewById(com.baidu.ugc.R.id.img_change_resolution).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(com.baidu.ugc.R.id.bottom_tab_layout).findViewWithTag(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView backgrounds = dialog.findViewById(com.baidu.ugc.R.id.multi_background_list);
            backgrounds.getChildAt(1).findViewById(com.baidu.ugc.R.id.bg_color_block).performClick();

            activity.onMediaConfirm(0);
            MediaTrackConfig saved = new Gson().fromJson(DraftManager.getInstance().getCurrentDraft().getLocalAlbumEditThemeData(), MediaTrackConfig.class);
            MediaTransition fade = saved.mediaTracks.get(0).mediaTransitions.get(0);
            assertEquals("fade_id", fade.name);
            assertEquals(2500, fade.start);
            assertEquals(3000, fade.end);
            assertEquals("user_background", saved.mediaTracks.get(saved.mediaTracks.size() - 1).trackType);
            assertEquals("blur", saved.mediaTracks.get(saved.mediaTracks.size() - 1).mediaSegments.get(0).type);
        } finally {
            DraftManager.getInstance().resetCurrentDrafts();
            FileUtils3.deleteRecursively(transitionDir);
        }
    }

    @Test
    public void transitionListThatFailsToLoadShowsRetryAndLoadsOnIt() throws Exception {
        backend.register("camera/gltransition", call -> new Backend.Raw(500, "down"));
        new File(CachePaths.getCacheSubdir("network"), "transition_cache").delete();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        ChooseTransitionLayout panel = activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout);
        View retry = panel.findViewById(com.baidu.ugc.R.id.not_network_rl);
        long deadline = System.currentTimeMillis() + 10000;
        while (retry.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());

        // the server back: "tap to refresh" lists its transition after the "none" entry
        backend.register("camera/gltransition", call -> new JSONArray().put(new JSONObject().put("id", "7")
                .put("name", "fade").put("sign", "fade").put("transition_id", "fade_id").put("file", backend.baseUrl() + "files/fade.zip")));
        panel.findViewById(com.baidu.ugc.R.id.click_refresh_tv).performClick();
        while (retry.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, panel.getTransitionItems().size());
        assertEquals("fade", panel.getTransitionItems().get(1).getTitle());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void anEditNoLongerThanTheMinimumIsRefusedWithItsTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalAlbumInfo> clips = photos("a.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        String album = LocalAlbumListInfo.toJSON("key1", clips);

        // one photo plays 3 s, which is not over the 3 s minimum: a tip, and no preview
        activity.onMediaConfirm(0);
        assertEquals(UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText.mixVideoTimeText,
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(album, DraftManager.getInstance().getCurrentDraft().getLocalAlbumData());
        DraftManager.getInstance().resetCurrentDrafts();
    }
}
