/*
 * Tests MultiMediaEditActivity as its route opens it. Each test stores clips in a new current
 * draft, dispatches the edit route and builds the started activity. It then taps, drags or calls
 * into the screen and reads back what the draft holds after a confirm. Photos are small PNG files
 * in a temporary folder; videos are blank files whose length and size ShadowMediaMetadataRetriever
 * reports. Nearly every step idles the main looper, directly or through the helpers, so work the
 * screen posts has run before the next check. One Backend serves the transition list and its zip
 * for all tests, and each test clears the current drafts at its end.
 */
package com.baidu.ugc.multimedia;

import common.ShownControls;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Dialog;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.multimedia.view.ChooseTransitionLayout;
import com.baidu.ugc.ui.widget.clip.VideoClipLayout;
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
 * in its player and on its timeline, plays and pauses; its panel's buttons, timeline cells and trim
 * bars edit them.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMediaEditActivityTest {
    /**
     * Static, so the Backend, the capture host and the TestNetwork install are set up once for the
     * class. Per-test registrations replace the reply for a path, which the retry test relies on
     * when it registers twice.
     */
    private static Backend backend;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 40x30 PNG to the temporary folder; mediaType 0 marks a photo, and width and height
     * match the bitmap. The screen gives each photo 3 s, as the 9000 ms of three photos shows.
     */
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
        // The contexts are set for every test; the Backend and the network are set up only while
        // the static field is still null.
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
        }
    }

    /** A video of the length, as the platform's retriever reads it, picked in the album. */
    private LocalAlbumInfo video(String name, int durationMs) throws Exception {
        // The file is 1 KB of zeros. Its length and its 720x1280 size come from the values
        // registered below for this path, and durationMs also goes into the info.
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.path = path;
        info.mediaType = 1;
        info.duration = durationMs;
        info.width = 720;
        info.height = 1280;
        return info;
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
        // The nanoTime suffix gives each call a fresh draft. The clips are stored under key "key1"
        // as the draft's album data, and the draft becomes the current one, which the opened
        // screen edits.
        VideoDraftBean draft = DraftManager.getInstance().createDraft("multi-" + System.nanoTime(), "u1", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("key1", clips));
        DraftManager.getInstance().assignCurrentDraft(draft);
        Application app = RuntimeEnvironment.getApplication();
        // The route is dispatched from the application context, so the activity it starts is read
        // from the application's shadow.
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        return shadowOf(app).getNextStartedActivity();
    }

    private static MultiMediaEditActivity open(List<LocalAlbumInfo> clips) {
        // setup creates, starts and resumes the screen with the route's intent. The idle
        // afterwards lets work posted during start-up finish before the test touches the screen.
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses the view of the edit panel (its close/confirm bar is not the transition panel's). */
    private static void press(MultiMediaEditActivity activity, int id) {
        // The search is scoped to the edit panel because the transition panel has views with the
        // same ids. The idle then runs whatever the click posted.
        activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell of the clip on the timeline. */
    private static View cell(MultiMediaEditActivity activity, int index) {
        RecyclerView timeline = activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view);
        // findViewHolderForAdapterPosition finds only cells that are laid out and returns null
        // otherwise, so callers open through open or idle before asking for a cell.
        return timeline.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Drags the trim bar's handle at fromX to toX. */
    private static void drag(VideoClipLayout bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A down at fromX, a move to toX 50 ms later and an up there 100 ms later, all at y 10
        // inside the bar; the idle lets the new trim reach the screen.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where on the trim bar the time (ms of its length) stands. */
    private static float x(VideoClipLayout bar, long time, long length) {
        // Maps the time onto the width between the paddings: with width 700 and 10 px padding on
        // each side, 500 of 3000 ms lands at 10 + 680 × 500 / 3000 ≈ 123.3.
        return bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) time / length;
    }

    @Test
    public void opensByRouteWithTheDraftClipsAndDeletesOne() throws Exception {
        // Three photos of 3 s each.
        Intent started = openByRoute(photos("a.png", "b.png", "c.png"));
        assertEquals(MultiMediaEditActivity.class.getName(), started.getComponent().getClassName());

        // Built from the route's intent without the helper, after first checking which class the
        // route targets.
        ActivityController<MultiMediaEditActivity> controller = Robolectric.buildActivity(MultiMediaEditActivity.class, started).setup();
        MultiMediaEditActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        // The player view is a GLMediaPreviewView.
        assertTrue(activity.findViewById(com.baidu.ugc.R.id.video_view) instanceof GLMediaPreviewView);
        // The transition panel starts INVISIBLE, not GONE, until a transition icon is tapped.
        assertEquals(View.INVISIBLE, activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout).getVisibility());
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);
        // 9000 ms is three photos at 3000 ms each.
        assertEquals(9000, editLayout.getAllClipTo());

        // Tapping the video pauses it (the play icon shows), tapping again plays it.
        View video = activity.findViewById(com.baidu.ugc.R.id.video_view);
        View playIcon = activity.findViewById(com.baidu.ugc.R.id.iv_play);
        video.performClick();
        // Only a change in the icon's visibility between the two taps is checked, not which state
        // comes first.
        int first = playIcon.getVisibility();
        video.performClick();
        assertTrue(first != playIcon.getVisibility());

        // The middle clip tapped on the timeline and deleted: asked first; confirmed, the timeline
        // is two photos long and shows them again.
        shadowOf(Looper.getMainLooper()).idle();
        // Cell 1 is the middle photo. The delete button asks through a dialog, and the clip goes
        // only when its OK button is pressed, leaving 2 × 3000 = 6000 ms.
        cell(activity, 1).performClick();
        press(activity, com.baidu.ugc.R.id.img_delete_media);
        ShadowDialog.getLatestDialog().findViewById(com.baidu.ugc.R.id.ugc_capture_common_dialog_okbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6000, editLayout.getAllClipTo());
        assertFalse(activity.isFinishing());
        RecyclerView timeline = activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view);
        assertEquals(View.VISIBLE, timeline.getVisibility());
        // The two child views are the two remaining cells.
        assertEquals(2, timeline.getChildCount());

        // close: nothing edited that needs asking, the screen goes
        press(activity, com.baidu.ugc.R.id.layout_left);
        // With no edit made, closing finishes the screen without a dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reorderedClipsAreConfirmedToThePreviewWithTheDraftSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png", "c.png");
        MultiMediaEditActivity activity = open(clips);

        // the first clip held and dragged past the other two, then the edit confirmed
        RecyclerView timeline = activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view);
        // The first cell's size gives the start point and the step of the drag.
        View first = cell(activity, 0);
        float y = first.getHeight() / 2f;
        float x = first.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press past the long-press timeout (plus 100 ms) starts the drag before any
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // past the second cell's start, then past the third's (the held cell staying inside the timeline)
        for (float by : new float[]{1.2f, 2.2f}) {
            // Moves the finger to 1.7 and then 2.7 cell widths from the left, beyond the second
            // and third cells, so the held cell ends last.
            x = first.getWidth() * (0.5f + by);
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms of looper time let the drop settle before the confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        press(activity, com.baidu.ugc.R.id.layout_right);
        // The confirm starts the preview from the application context, marked as coming from the
        // local album.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(UgcVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("video_preview_from_local_album", preview.getStringExtra("page_from"));
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        assertEquals(3, saved.size());
        // The saved order is b, c, a: the first clip moved behind the other two.
        assertEquals(clips.get(1).path, saved.get(0).path);
        assertEquals(clips.get(2).path, saved.get(1).path);
        assertEquals(clips.get(0).path, saved.get(2).path);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void rotationAndSpeedAreSavedWithTheConfirmedClips() throws Exception {
        // UgcSdk is initialised with the provided capture and report instances before this screen
        // opens.
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        List<LocalAlbumInfo> clips = photos("a.png", "b.png");
        MultiMediaEditActivity activity = open(clips);

        // all clips turned a quarter, and the whole edit played at half speed
        press(activity, com.baidu.ugc.R.id.img_rotation_media);
        // 400 ms of looper time run delayed work after the turn before the speed panel opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        press(activity, com.baidu.ugc.R.id.img_change_speed);
        // The slow entry of the speed panel is the half speed checked below.
        activity.findViewById(com.baidu.ugc.R.id.ugc_capture_speed_slow_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(activity, com.baidu.ugc.R.id.layout_right);

        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        for (LocalAlbumInfo info : LocalAlbumListInfo.parse(saved.getLocalAlbumData()).localAlbumList) {
            // Every saved clip carries the quarter turn as 90 degrees and the speed 0.5, and the
            // draft's speed data holds "0.5" as well.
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
        MultiMediaEditActivity activity = open(clips);
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // "add": the album opens in its capture mode and hands the picked clip back
        press(activity, com.baidu.ugc.R.id.add_media);
        // The add button starts the album for a result. receiveResult hands the picked clip back
        // as the album does: a JSON list under "update_media_list".
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("page_from_capture", album.getStringExtra("page_from"));
        List<LocalAlbumInfo> picked = new ArrayList<>();
        picked.add(photo("c.png"));
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK,
                new Intent().putExtra("update_media_list", LocalAlbumListInfo.toJSON("update_media_list", picked)));
        // Checked before any idle: the added 3 s photo counts at once, for 9000 ms in all.
        assertEquals(9000, editLayout.getAllClipTo());
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the timeline shows three cells.
        assertEquals(3, ((RecyclerView) activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view)).getChildCount());

        // a square picture chosen in the resolution panel
        editLayout.onResolutionSelected(1f);
        // onResolutionSelected(1f) above is called directly on the layout, as the resolution panel
        // would call it. 1f is a square picture and is saved as the draft's video ratio.
        press(activity, com.baidu.ugc.R.id.layout_right);
        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        List<LocalAlbumInfo> list = LocalAlbumListInfo.parse(saved.getLocalAlbumData()).localAlbumList;
        assertEquals(3, list.size());
        // The added clip is appended after the two the screen opened with.
        assertEquals(picked.get(0).path, list.get(2).path);
        assertEquals(1f, saved.getVideoRatio(), 0.001f);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void aClipTrimmedOnItsOwnKeepsItsRangeInTheDraft() throws Exception {
        List<LocalAlbumInfo> clips = photos("a.png", "b.png", "c.png");
        MultiMediaEditActivity activity = open(clips);
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // the middle clip tapped: its own trim bar over its 3 s, cut to 0.5-2 s and confirmed; back
        // on the timeline, the whole edit confirmed
        cell(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While one clip is edited alone, the single-clip bar replaces the timeline.
        VideoClipLayout bar = activity.findViewById(com.baidu.ugc.R.id.singleVideoClipLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view).getVisibility());
        // The start handle moves from 0 to 0.5 s, then the end handle from 3 s to 2 s, each placed
        // by its time-to-x position.
        drag(bar, x(bar, 0, 3000), x(bar, 500, 3000));
        drag(bar, x(bar, 3000, 3000), x(bar, 2000, 3000));
        press(activity, com.baidu.ugc.R.id.layout_right);
        // The first confirm only ends the single-clip edit; the second one below saves the whole
        // edit.
        assertFalse(editLayout.isSingleClipEditing());
        assertEquals(View.VISIBLE, activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view).getVisibility());
        // it plays on over all clips, past the one edited alone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Playback ran for 4 s of looper time over all clips before the whole edit is confirmed.
        press(activity, com.baidu.ugc.R.id.layout_right);
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        assertEquals(3, saved.size());
        // A 20 ms tolerance absorbs rounding between pixels and milliseconds.
        assertEquals(500, saved.get(1).startTime, 20);
        assertEquals(2000, saved.get(1).endTime, 20);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void transitionAndBackgroundChosenOnTheScreenAreSavedToTheDraft() throws Exception {
        // the server lists one transition, packed as a zip with its config
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds one folder, "fade", whose config.json names the transition fade_id with a
        // 500 ms duration.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("fade/config.json"));
            out.write("{\"transition\":{\"name\":\"fade_id\",\"duration\":500,\"shaderConfigKey\":\"fade\"}}".getBytes("UTF-8"));
            out.closeEntry();
        }
        // The list entry's file URL joins baseUrl with "files/fade.zip", which lands on the path
        // registered here.
        backend.registerPath("/files/fade.zip", call -> zip.toByteArray());
        backend.register("camera/gltransition", call -> new JSONArray().put(new JSONObject().put("id", "7")
                .put("name", "fade").put("sign", "fade").put("transition_id", "fade_id")
                .put("file", backend.baseUrl() + "files/fade.zip")));
        // StatFs for the data directory reports 1 << 20 (1048576) blocks in total, free and
        // available, so a free-space reading taken before the download is not zero.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        File transitionDir = new File(CachePaths.getCacheSubdir("transition").getPath());
        // Deletes the transition_cache file in the network cache folder before the screen opens,
        // so the panel's list comes from this test's reply.
        new File(CachePaths.getCacheSubdir("network"), "transition_cache").delete();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png", "c.png");
        MultiMediaEditActivity activity = open(clips);
        ChooseTransitionLayout panel = activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout);
        RecyclerView list = panel.findViewById(com.baidu.ugc.R.id.transitions_recycler_view);
        try {
            // the transition icon between the first two clips opens the panel with the server's list
            cell(activity, 1).findViewById(com.baidu.ugc.R.id.image_add_transition).performClick();
            // The icon on cell 1 sits between the first two clips. Tapping it opens the panel, and
            // the deadline below bounds all the waits that follow at 10 s of wall time.
            long deadline = System.currentTimeMillis() + 10000;
            // Waits for two rows: the "none" entry, then fade.
            while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(View.VISIBLE, panel.getVisibility());
            // "fade" picked: downloaded, unpacked and set between the clips; then confirmed
            list.getChildAt(1).performClick();
            // The wait ends once the first transition of the current track has a name, set after
            // the picked zip has been fetched and unpacked.
            while (activity.currentMediaTrack().mediaTransitions.get(0).name == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This is the panel's own confirm, found inside the panel rather than the edit panel.
            panel.findViewById(com.baidu.ugc.R.id.layout_right).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

            // the resolution button's dialog: a blur background from its second tab
            activity.findViewById(com.baidu.ugc.R.id.img_change_resolution).performClick();
            // The resolution button opens a dialog; the latest dialog shown is that one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The tab is found by its tag, 2. The second row of that tab's background list is then
            // clicked, giving the blur type saved below.
            dialog.findViewById(com.baidu.ugc.R.id.bottom_tab_layout).findViewWithTag(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView backgrounds = dialog.findViewById(com.baidu.ugc.R.id.multi_background_list);
            backgrounds.getChildAt(1).findViewById(com.baidu.ugc.R.id.bg_color_block).performClick();

            press(activity, com.baidu.ugc.R.id.layout_right);
            // The transitions and the background are saved as MediaTrackConfig JSON in the draft's
            // edit theme data, read back here with Gson.
            MediaTrackConfig saved = new Gson().fromJson(DraftManager.getInstance().getCurrentDraft().getLocalAlbumEditThemeData(), MediaTrackConfig.class);
            MediaTransition fade = saved.mediaTracks.get(0).mediaTransitions.get(0);
            assertEquals("fade_id", fade.name);
            // The first photo runs 0–3000 ms, and the 500 ms transition ends where it ends: 3000 −
            // 500 = 2500.
            assertEquals(2500, fade.start);
            assertEquals(3000, fade.end);
            // The background is the last track of the saved config: of type user_background, with
            // a blur segment.
            assertEquals("user_background", saved.mediaTracks.get(saved.mediaTracks.size() - 1).trackType);
            assertEquals("blur", saved.mediaTracks.get(saved.mediaTracks.size() - 1).mediaSegments.get(0).type);
        } finally {
            DraftManager.getInstance().resetCurrentDrafts();
            // The unpacked transition folder is removed even when an assertion fails.
            FileUtils3.deleteRecursively(transitionDir);
        }
    }

    @Test
    public void transitionListThatFailsToLoadShowsRetryAndLoadsOnIt() throws Exception {
        backend.register("camera/gltransition", call -> new Backend.Raw(500, "down"));
        // The same cache file is deleted, so the panel's first request meets the 500 reply.
        new File(CachePaths.getCacheSubdir("network"), "transition_cache").delete();
        List<LocalAlbumInfo> clips = photos("a.png", "b.png");
        // Built without the helper's idle; the loop below does the idling.
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        ChooseTransitionLayout panel = activity.findViewById(com.baidu.ugc.R.id.transition_tool_layout);
        View retry = panel.findViewById(com.baidu.ugc.R.id.not_network_rl);
        long deadline = System.currentTimeMillis() + 10000;
        // Sleeps and idles in turn until the retry view shows, within 10 s of wall time.
        while (retry.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());

        // the server back: "tap to refresh" lists its transition after the "none" entry
        backend.register("camera/gltransition", call -> new JSONArray().put(new JSONObject().put("id", "7")
                .put("name", "fade").put("sign", "fade").put("transition_id", "fade_id").put("file", backend.baseUrl() + "files/fade.zip")));
        // The reply registered above replaces the 500 one before refresh is tapped.
        panel.findViewById(com.baidu.ugc.R.id.click_refresh_tv).performClick();
        while (retry.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two items: the "none" entry first, then fade.
        assertEquals(2, panel.getTransitionItems().size());
        assertEquals("fade", panel.getTransitionItems().get(1).getTitle());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void anEditNoLongerThanTheMinimumIsRefusedWithItsTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalAlbumInfo> clips = photos("a.png");
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class, openByRoute(clips)).setup().get();
        // The JSON the draft held on opening, used to show that the refused confirm saved nothing.
        String album = LocalAlbumListInfo.toJSON("key1", clips);

        // one photo plays 3 s, which is not over the 3 s minimum: a tip, and no preview
        activity.onMediaConfirm(0);
        // onMediaConfirm(0) above is called directly rather than through the confirm button; the
        // toast must carry the minimum-length text from the SDK's start data.
        assertEquals(UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText.mixVideoTimeText,
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(album, DraftManager.getInstance().getCurrentDraft().getLocalAlbumData());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void aPhotoAndAVideoPlayTheirLengthsAndAreConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalAlbumInfo> clips = photos("a.png");
        // A 4 s video follows the 3 s photo.
        clips.add(video("b.mp4", 4000));
        MultiMediaEditActivity activity = open(clips);

        // the video's cell shows its 4 s; the whole edit is 7 s long, over the 3 s minimum
        assertEquals("4s", ((TextView) cell(activity, 1).findViewById(com.baidu.ugc.R.id.tv_choose_duration)).getText().toString());
        // The multi-clip bar runs to 3000 + 4000 = 7000 ms.
        assertEquals(7000, ((VideoClipLayout) activity.findViewById(com.baidu.ugc.R.id.multiVideoClipLayout)).getToTime());
        press(activity, com.baidu.ugc.R.id.layout_right);
        // 7000 ms is past the minimum, so the confirm starts the preview.
        assertEquals(UgcVideoPreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        // Untrimmed, the video's end time is its full 4000 ms.
        assertEquals(4000, saved.get(1).endTime);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void oneVideoPlaysOnAndLoopsAtItsTrimmedEnd() throws Exception {
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(video("one.mp4", 5000));
        MultiMediaEditActivity activity = open(clips);
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);
        // With one clip, the single-clip length is the video's 5000 ms.
        assertEquals(5000, editLayout.getSingleClipTo());

        // its trim bar cut to 1-3 s: it plays 4 s on, coming round to the cut start
        VideoClipLayout bar = activity.findViewById(com.baidu.ugc.R.id.multiVideoClipLayout);
        // The start moves to 1 s, then the end to 3 s, cutting a 2 s range.
        drag(bar, x(bar, 0, 5000), x(bar, 1000, 5000));
        drag(bar, x(bar, 5000, 5000), x(bar, 3000, 5000));
        // 4 s of looper time is twice the 2 s range. Playing on means passing 3 s and coming back
        // to 1 s, so the position must lie within 1000–3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long position = editLayout.getSingleProgress();
        assertTrue("at " + position, position >= 1000 && position <= 3000);
        assertFalse(activity.isFinishing());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    /** A finger put down and lifted at the view's centre, dispatched to its window. */
    private static void tap(View view) {
        // ShownControls.press puts the finger down and lifts it at the view's centre; 400 ms of
        // looper time then run the delayed work the tap posts.
        ShownControls.press(view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Two videos of 4 s and 5 s and a 3 s photo: 12 s in all.
     */
    private List<LocalAlbumInfo> twoVideosAndAPhoto() throws Exception {
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(video("a.mp4", 4000));
        clips.add(video("b.mp4", 5000));
        clips.add(photo("c.png"));
        return clips;
    }

    /** The first time the screen has the focus, its ratio tip shows; a touch on it puts it away (the video plays on). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theRatioTipShowsAndATouchPutsItAway() throws Exception {
        // windowFocusChanged(true) gives the screen its first focus, which brings up the ratio
        // tip; the qualifiers fix a 360x640 dp screen.
        MultiMediaEditActivity activity = Robolectric.buildActivity(MultiMediaEditActivity.class,
                openByRoute(photos("a.png", "b.png"))).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        View tip = activity.findViewById(com.baidu.ugc.R.id.resolution_guide_view);
        ShownControls.assertShown(tip);
        tap(tip);
        assertEquals(View.GONE, tip.getVisibility());
        // The play icon stays hidden, so the touch on the tip did not pause the video.
        assertEquals(View.GONE, activity.findViewById(com.baidu.ugc.R.id.iv_play).getVisibility());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void theClipTappedIsTheOneDeletedAfterARotation() throws Exception {
        List<LocalAlbumInfo> clips = twoVideosAndAPhoto();
        MultiMediaEditActivity activity = open(clips);
        View panel = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // all clips turned and the video paused; the second video tapped, deleted and confirmed
        tap(panel.findViewById(com.baidu.ugc.R.id.img_rotation_media));
        // The rotation tap above turns every clip, since no clip is selected yet; this tap on the
        // video pauses it.
        tap(activity.findViewById(com.baidu.ugc.R.id.video_view));
        // Cell 1 is the 5 s video b.mp4.
        tap(cell(activity, 1));
        tap(panel.findViewById(com.baidu.ugc.R.id.img_delete_media));
        tap(ShadowDialog.getLatestDialog().findViewById(com.baidu.ugc.R.id.ugc_capture_common_dialog_okbtn));
        tap(panel.findViewById(com.baidu.ugc.R.id.layout_right));
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        assertEquals(2, saved.size());
        // a.mp4 and c.png are kept, so the delete took the clip tapped after the turn.
        assertEquals(clips.get(0).path, saved.get(0).path);
        assertEquals(clips.get(2).path, saved.get(1).path);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void afterADragDeletingDownToTheLastClipClosesTheScreen() throws Exception {
        MultiMediaEditActivity activity = open(photos("a.png", "b.png"));
        View panel = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // the two clips swapped by a drag, then each deleted: the second delete closes the screen
        activity.onMultiDataPosChanged(0, 1);
        // onMultiDataPosChanged(0, 1) above swaps the two clips without a drag gesture; the idle
        // lets the timeline follow.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            // Cell 0 is tapped each round, since after the first delete the remaining clip sits at
            // 0.
            tap(cell(activity, 0));
            tap(panel.findViewById(com.baidu.ugc.R.id.img_delete_media));
            tap(ShadowDialog.getLatestDialog().findViewById(com.baidu.ugc.R.id.ugc_capture_common_dialog_okbtn));
        }
        assertTrue(activity.isFinishing());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aClipTurnedAloneAndClosedKeepsItsOldAngleInTheDraft() throws Exception {
        List<LocalAlbumInfo> clips = twoVideosAndAPhoto();
        MultiMediaEditActivity activity = open(clips);
        View panel = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // the first video turned alone and confirmed; the second turned alone and closed (a cancel);
        // the whole edit confirmed: the first keeps its new angle, the second its old one
        tap(cell(activity, 0));
        // The cell tap above opens that clip alone, so the rotation turns only it; layout_right
        // confirms the turn and layout_left cancels it.
        tap(panel.findViewById(com.baidu.ugc.R.id.img_rotation_media));
        tap(panel.findViewById(com.baidu.ugc.R.id.layout_right));
        tap(cell(activity, 1));
        tap(panel.findViewById(com.baidu.ugc.R.id.img_rotation_media));
        tap(panel.findViewById(com.baidu.ugc.R.id.layout_left));
        tap(panel.findViewById(com.baidu.ugc.R.id.layout_right));
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        // The confirmed turn is saved as 90 and the cancelled one as 0.
        assertEquals(90f, saved.get(0).angle, 0.01f);
        assertEquals(0f, saved.get(1).angle, 0.01f);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    /** The system back key, pressed and let go, as the screen's window gets it. */
    private static void pressBack(MultiMediaEditActivity activity) {
        // Down then up, dispatched through the activity as the window delivers them; then 400 ms
        // of looper time pass.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void backOnAClipTurnedAloneCancelsItAsCloseDoes() throws Exception {
        List<LocalAlbumInfo> clips = twoVideosAndAPhoto();
        MultiMediaEditActivity activity = open(clips);
        View panel = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);
        // The private player field is read by reflection to see the angles the player holds.
        java.lang.reflect.Field field = MultiMediaEditActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource player =
                (com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource) field.get(activity);

        // the second video turned alone, then back: its old angle is on the player, the timeline shows
        tap(cell(activity, 1));
        tap(panel.findViewById(com.baidu.ugc.R.id.img_rotation_media));
        // The turn reaches the player at once, before any confirm.
        assertEquals(90, (int) player.getMediaList().get(1).angle);
        pressBack(activity);
        // Back undoes the turn on the player and returns to the timeline, without leaving the
        // screen.
        assertEquals(0, (int) player.getMediaList().get(1).angle);
        // isShown holds only if the timeline and all its parents are visible.
        assertTrue(activity.findViewById(com.baidu.ugc.R.id.multi_media_recycler_view).isShown());
        assertFalse(activity.isFinishing());
        // the whole edit confirmed: the draft keeps the old angle
        tap(panel.findViewById(com.baidu.ugc.R.id.layout_right));
        List<LocalAlbumInfo> saved = LocalAlbumListInfo.parse(DraftManager.getInstance().getCurrentDraft().getLocalAlbumData()).localAlbumList;
        assertEquals(0f, saved.get(1).angle, 0.01f);

        // back on the timeline leaves the screen
        MultiMediaEditActivity again = open(clips);
        // A second screen opened on the same clips sits on its timeline, where back finishes it.
        pressBack(again);
        assertTrue(again.isFinishing());
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void theClipTappedIsTheOneThatPlays() throws Exception {
        List<LocalAlbumInfo> clips = twoVideosAndAPhoto();
        MultiMediaEditActivity activity = open(clips);
        MultiMediaEditLayout editLayout = activity.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout);

        // the second video tapped while the first plays: the player plays on in it, from its start
        tap(cell(activity, 1));
        // A progress inside the first second means playback began at the tapped clip's start.
        long position = editLayout.getSingleProgress();
        assertTrue("at " + position, position >= 0 && position < 1000);
        DraftManager.getInstance().resetCurrentDrafts();
    }

    @Test
    public void aVideoWhoseLengthCannotBeReadOpensAndPlaysOnATap() throws Exception {
        // An empty file with no retriever metadata, and no duration or size set in the info.
        LocalAlbumInfo unreadable = new LocalAlbumInfo();
        unreadable.path = tmp.newFile("broken.mp4").getPath();
        unreadable.mediaType = 1;
        List<LocalAlbumInfo> clips = new ArrayList<>();
        clips.add(unreadable);
        MultiMediaEditActivity activity = open(clips);

        // nothing to play: the screen stays, and a tap on the video plays it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen is still open after a second of looper time; this tap on the video is its
        // second play request.
        activity.findViewById(com.baidu.ugc.R.id.video_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        // The play icon stays hidden after the tap, so the screen is playing, not paused.
        assertEquals(View.GONE, activity.findViewById(com.baidu.ugc.R.id.iv_play).getVisibility());
        DraftManager.getInstance().resetCurrentDrafts();
    }
}
