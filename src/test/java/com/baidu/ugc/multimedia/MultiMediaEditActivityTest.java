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
}
