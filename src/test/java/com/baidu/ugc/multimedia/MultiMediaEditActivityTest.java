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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void opensByRouteWithTheDraftClipsAndDeletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(photo("a.png"));
        clips.add(photo("b.png"));
        clips.add(photo("c.png"));
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);

        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiMediaEditActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MultiMediaEditActivity> controller = Robolectric.buildActivity(MultiMediaEditActivity.class, started).setup();
        MultiMediaEditActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(com.baidu.ugc.R.id.video_view) instanceof GLMediaPreviewView);
        assertEquals(View.GONE, activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout).getVisibility());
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
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(photo("a.png"));
        clips.add(photo("b.png"));
        clips.add(photo("c.png"));
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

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
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(photo("a.png"));
        clips.add(photo("b.png"));
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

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
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(photo("a.png"));
        clips.add(photo("b.png"));
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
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
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(photo("a.png"));
        clips.add(photo("b.png"));
        clips.add(photo("c.png"));
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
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
}
