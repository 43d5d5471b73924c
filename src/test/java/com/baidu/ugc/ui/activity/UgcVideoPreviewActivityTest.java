package com.baidu.ugc.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.app.Dialog;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.publish.activity.PublishActivity;
import com.baidu.ugc.richstickervideo.view.StickerEditLayout;
import com.baidu.ugc.richstickervideo.view.SubtitleEditLayout;
import com.baidu.ugc.ui.view.KSongRepairingView;
import com.baidu.ugc.ui.view.PreViewPickCoverView;
import com.baidu.ugc.ui.widget.clip.VideoClipLayout;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.SelectPhotoThemeLayout;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.preference.PreferenceValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.bridge.LoginStatusChecker;
import com.baidu.ugc.publish.activity.LoginStatusOutActivity;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.Backend;
import common.ShownControls;
import common.network.core.TestNetwork;
import common.network.core.TestBaseUrl;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import router.RouteRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen as avrecorder://video/preview opens it with a recorded video: it plays the clip
 * of the draft being edited, and "next" saves the draft and leads on to the publish route.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoPreviewActivityTest {
    /**
     * Static so that the backend is started only once per test process; every test points the SDK
     * at the same base URL and registers the handlers it needs on it.
     */
    private static Backend backend;

    /**
     * A fresh folder for each test, deleted afterwards. Clips, pictures, songs and covers are
     * written here. TemporaryFolder.newFile throws if the name already exists, so names must not
     * repeat within one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The order matters: AppContext and CaptureEnvironment get the Robolectric application before
     * any SDK call reads a context, and the host URL and user are set before the SDK is
     * initialised with its providers.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        // backend is null only on the first test of the process, so the backend, the application's
        // own init and the network hook each run once; later tests reuse them.
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            TestNetwork.install();
        }
        // Set on every test, because some tests swap the API base and the capture SDK must always
        // reach this backend's base URL.
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        // Drafts are created under "u-edit" and draftBoxWhen lists the draft box for "u-edit", so
        // the user set here must match both.
        CaptureProvided.instance().setUser("u-edit");
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        // the host's start data, here with nothing set: every key takes its default
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{}"));
    }

    /** The screens here edit drafts of their own: the next test starts on no draft and a recording entry. */
    @After
    public void tearDown() {
        // a test that ran Capture.init put toasts on the plug-in's own layout: plain ones again
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
        // Back to the recording entry (1). Draft-box tests switch this to 2, and createDraft runs
        // under whatever value is left here.
        UgcConfig.entryType = 1;
        // No current or backup draft is carried into the next test, which would otherwise open its
        // screen on this test's draft.
        DraftManager.getInstance().resetCurrentDrafts();
        // the k-song part outlives its screen, which lets it go when destroyed (these tests leave their screens open)
        com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary().release();
    }

    /**
     * Only the shadowed MediaMetadataRetriever ever reads the file, so plain zero bytes are
     * enough. The shadow answers for this path with the given duration, a portrait 720x1280 size,
     * rotation 0 and one 72x128 frame registered under time -1.
     */
    private File video(String name, int durationMs) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 * 1024 = 65536 zero bytes, so the file exists and is not empty.
            out.write(new byte[64 * 1024]);
        }
        String path = file.getPath();
        // The 72x128 frame has the same 9:16 shape as the 720x1280 size in the metadata below.
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        // The duration is stored as a string of milliseconds. Most tests pass 6000; the 2000 ms
        // clip is the one "next" must refuse as under three seconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return file;
    }

    /** A new draft on the recorded clip (a recording entry), made the one being edited. */
    private static VideoDraftBean recordedDraft(String prefix, File clip) {
        // Set before createDraft, so the new draft is made under the recording entry.
        UgcConfig.entryType = 1;
        // A System.nanoTime suffix keeps draft names distinct across the tests that share the
        // DraftManager singleton.
        VideoDraftBean draft = DraftManager.getInstance().createDraft(prefix + System.nanoTime(), "u-edit", 1, true);
        draft.setVideoPath(clip.getPath());
        // assignCurrentDraft makes this the draft the next screen edits without saving it to the
        // draft box. That is what separates it from draftBoxDraft below.
        DraftManager.getInstance().assignCurrentDraft(draft);
        return draft;
    }

    /** A draft of the draft box on the clip (name), saved there and opened on an editing copy. */
    private static VideoDraftBean draftBoxDraft(String name, File clip, VideoEffectData effects) {
        // Entry 2 is the draft-box entry. tearDown puts it back to 1 after the test.
        UgcConfig.entryType = 2;
        VideoDraftBean draft = DraftManager.getInstance().createDraft(name, "u-edit", 1, true);
        draft.setVideoPath(clip.getPath());
        // With null effects the draft has no effect data. Otherwise the effects are stored in
        // VideoEffectData's JSON form, which the effect panel reads back when it opens.
        if (effects != null) {
            draft.setEffectData(VideoEffectData.toJson(effects));
        }
        draft.setVisibility(1);
        // Saved to the draft box first and then set current with true. Later assertions on
        // draft-box edits read DraftManager.getBackupDraft, the copy the screen works on.
        DraftManager.getInstance().saveDraftWithMode(draft, true);
        DraftManager.getInstance().setCurrentDraft(draft, true);
        return draft;
    }

    /** avrecorder://video/preview with the clip, as the draft box routes its drafts; the screen set up and focused. */
    private static ActivityController<UgcVideoPreviewActivity> openDraftBoxByRoute(File clip) {
        // Dispatching must resolve the route, or the assertion fails before any activity is built.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new RouteRequest("avrecorder://video/preview?tab=draft_box&tag=g&upload_video_type=2&video_path="
                + clip.getPath()).dispatch(app));
        // The controller is returned, not the activity, so callers can still send newIntent (a
        // song back from the music screen) or drive the lifecycle.
        return Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true);
    }

    /** The view measured and laid out at exactly width x height. */
    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given pixel size whatever the layout params ask for. Child
        // positions and widths then have known values to assert against or to touch at.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The preview's "next" button. */
    private static View nextView(UgcVideoPreviewActivity activity) {
        // "next" has no id of its own on the screen; it is reached through the tools bar that
        // holds it.
        return ((PreviewBelowToolsView) activity.findViewById(R.id.preview_below_tools_view)).getPreviewNextView();
    }

    /** The first view of the type in the screen's window. */
    private static <T extends View> T onScreen(UgcVideoPreviewActivity activity, Class<T> type) {
        // The search starts at the decor view, not the content view, so it also finds panels added
        // elsewhere in the window.
        return findFirst((ViewGroup) activity.getWindow().getDecorView(), type);
    }

    /** Idles the main looper until the condition holds (as TestNetwork.waitUntil bounds it). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Every poll first runs the main looper's pending work, so results posted by background
        // threads can land before the condition is checked. TestNetwork.waitUntil decides how long
        // the polling may go on.
        TestNetwork.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        });
    }

    @Test
    public void opensTheRecordedClipAndNextLeadsToPublish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted because the screen and its cache paths need it;
        // most tests repeat this first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("rec.mp4", 6000);
        recordedDraft("edit-", clip);

        // The route carries upload_video_type=2 and the clip's path, as the shoot screen sends it.
        UgcVideoPreviewActivity activity = openByRoute(clip);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getCurrentMultiMedia());
        // The media the screen plays is the recorded clip at exactly the draft's path.
        assertEquals(clip.getPath(), activity.getCurrentMultiMedia().path);

        View next = nextView(activity);
        // "next" on a full disk stays on the screen with a toast; with room it leads on
        File captureDir = CachePaths.getCaptureDir();
        // ShadowStatFs.registerStats takes the total, free and available blocks. 1 << 20 =
        // 1,048,576 blocks with 0 free and 0 available reads as a full disk, so "next" must start
        // nothing.
        ShadowStatFs.registerStats(captureDir, 1 << 20, 0, 0);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started, which shows the full disk kept the user on this screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The same directory now has all 1,048,576 blocks free, so the same click must lead on.
        ShadowStatFs.registerStats(captureDir, 1 << 20, 1 << 20, 1 << 20);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        // the draft the publish screen opens took the preview's (portrait) size
        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        assertEquals(clip.getPath(), saved.getVideoPath());
        // The clip's metadata is 720x1280, so the saved preview size must be positive and taller
        // than wide.
        assertTrue(saved.getPreviewWidth() > 0 && saved.getPreviewHeight() > saved.getPreviewWidth());
    }

    /**
     * A recorded clip opens on a 16:9 phone and on each taller one the bottom-bar fit tells apart
     * (a status bar more, a nav-bar area, an overlay under the status bar, a full overlay): the tool
     * bar stands above the bottom strip the fit sizes, raised by its margin where the strip is a bar.
     */
    @Test
    public void opensOnEachScreenHeightTheBottomBarFitsTo() throws Exception {
        // Each pass puts the emulator on a new height and opens a new screen on the same clip.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("tall.mp4", 6000);
        // Read in pixels. At mdpi one dp is one pixel, so the heights below can add dp values to
        // it directly.
        int statusBar = ScreenUtils.getStatusBarHeight();
        // at mdpi on a 360 wide screen: 640 is 16:9, the fit's bands begin 16:9 + status bar, + ds88, + ds128, + ds128 + status bar
        int[] heights = {640, 640 + statusBar, 640 + 44, 640 + 64, 640 + 64 + statusBar};
        // The value the screen is expected to store under "size_fit_type" for each height, in the
        // same order as heights.
        int[] fits = {901, 903, 905, 907, 909};
        // The expected pixel height of the bottom strip for each height: 1 for the first two, 20
        // for the nav-bar area, 64 for both overlays. For example, at 640 + 44 = 684 the strip
        // runs from 664 to 684.
        int[] strips = {1, 1, 20, 64, 64};
        // How far the tool bar's bottom sits above the strip's top. At 640 + 64 = 704 the strip
        // spans 640 to 704, so the tools end at 640 - 14 = 626.
        int[] margins = {0, 0, 0, 14, 14};
        try {
            for (int i = 0; i < heights.length; i++) {
                // The new qualifiers apply to the activities built after this call, not to those
                // already open.
                RuntimeEnvironment.setQualifiers("w360dp-h" + heights[i] + "dp-mdpi");
                // a phone of its own: its size not yet read nor its fit stored
                forgetScreenSize();
                // The stored fit is cleared, so the screen must work it out again for this height
                // instead of reusing the previous pass's value.
                new PreferenceValue<Integer>("size_fit_type", -1).set(null);
                recordedDraft("fit-", clip);

                UgcVideoPreviewActivity activity = openByRoute(clip);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(activity.isFinishing());
                // The default -1 would show that nothing was stored; the screen must store exactly
                // the fit expected for this band.
                assertEquals(Integer.valueOf(fits[i]), new PreferenceValue<Integer>("size_fit_type", -1).get());
                // Laid out at 360 x height pixels, the same as 360 x height dp at mdpi, so the
                // pixel assertions below match the dp bands.
                layOut(activity.findViewById(R.id.root_container), 360, heights[i]);
                View strip = activity.findViewById(R.id.bottom_black_line);
                View tools = activity.findViewById(R.id.preview_below_tools_view);
                // The strip sits on the bottom edge of the screen.
                assertEquals(heights[i], strip.getBottom());
                assertEquals(strips[i], strip.getHeight());
                // The tool bar ends the expected margin above the strip's top; a margin of 0 means
                // it sits right on the strip.
                assertEquals(strip.getTop() - margins[i], tools.getBottom());
            }
        } finally {
            // the tests after this one read the screen they run on
            forgetScreenSize();
        }
    }

    /** ScreenUtils keeps the first screen size it reads for the process: a new phone reads its own. */
    private static void forgetScreenSize() throws Exception {
        // With initialized false, ScreenUtils reads the screen again on its next call. The height
        // it caches lives in a private static field, so it is zeroed by reflection; setInt(null,
        // ...) writes a static field.
        ScreenUtils.initialized = false;
        java.lang.reflect.Field real = ScreenUtils.class.getDeclaredField("realScreenHeight");
        real.setAccessible(true);
        real.setInt(null, 0);
    }

    /** avrecorder://video/preview with the recorded clip, as the shoot screen's "next" routes it. */
    private UgcVideoPreviewActivity openByRoute(File clip) {
        // Unlike openIntent, this checks that the route resolved to this screen class and then
        // builds, sets up and focuses the activity.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new RouteRequest("avrecorder://video/preview?tab=t&tag=g&upload_video_type=2&video_path="
                + clip.getPath()).dispatch(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Routes that carry other page_from values open other classes (see the publish-page test),
        // so the class name is checked before the activity is built.
        assertEquals(UgcVideoPreviewActivity.class.getName(), started.getComponent().getClassName());
        // the window takes focus before the user can touch anything
        return Robolectric.buildActivity(UgcVideoPreviewActivity.class, started).setup()
                .windowFocusChanged(true).get();
    }

    /** A solo k-song draft sung with a headset (its voice can be repaired), on the edit screen with the music panel open. */
    private UgcVideoPreviewActivity openKSongWithPanel(String repairedPath) throws Exception {
        // repairedPath decides the branch the repair switch takes. With a path, turning it on
        // plays the voice repaired before; with null, it starts a repair and shows its progress.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the music panel opens from the music entry
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"preview_panel_tabs\":\"volume\"}"));
        File clip = video("sing.mp4", 8000);
        KSongData song = new KSongData();
        // mKsongType 1 is the solo type, as the method's doc has it.
        song.mKsongType = 1;
        song.mIsWearHeadset = true;
        song.mMusicData = new MusicData();
        song.mMusicData.id = "song-1";
        // bgRepairSwitch on the song is what lets the panel show the repair switch at all.
        song.mMusicData.bgRepairSwitch = true;
        song.mRepairedLocalAudioPath = repairedPath;
        UgcConfig.entryType = 1;
        VideoDraftBean draft = DraftManager.getInstance().createDraft("ksong-" + System.nanoTime(), "u-edit", 1, true);
        draft.setVideoPath(clip.getPath());
        // The k-song data is stored on the draft as KSongData's JSON, the same form the tests
        // parse back to read mIsOpenRepair.
        draft.setKSong(KSongData.toJson(song));
        DraftManager.getInstance().assignCurrentDraft(draft);

        UgcVideoPreviewActivity activity = openByRoute(clip);
        // The page type shows the screen took the draft as a k-song edit.
        assertEquals("karaoke_preview", activity.getPageType());
        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the music panel, which callers fetch again from ShadowDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void kSongRepairSwitchUsesTheRepairedVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // newFile creates an empty file, so the repaired path exists when the song data points at
        // it.
        File repaired = tmp.newFile("repaired.aac");
        UgcVideoPreviewActivity activity = openKSongWithPanel(repaired.getPath());
        Dialog panel = ShadowDialog.getLatestDialog();

        // switched on: the voice repaired before plays (no new repair), and the draft keeps the choice
        CompoundButton repair = panel.findViewById(R.id.ugc_music_repair_switch_toggle);
        // Turning the switch on with a repaired path already present must not start a new repair.
        repair.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The k-song audio controller now plays the repaired file.
        assertEquals(repaired.getPath(), activity.getKSongAudioController().getMusicPath());
        // The choice is written into the current draft's k-song JSON at once, not only when the
        // draft is saved.
        assertTrue(KSongData.parse(DraftManager.getInstance().getCurrentDraft().getKSong()).mIsOpenRepair);
        assertEquals(app.getString(R.string.ugc_repair_switch_open_tips), ShadowToast.getTextOfLatestToast());

        // A second click turns it off: the draft's flag clears and the closing tip is shown as a
        // toast.
        repair.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(KSongData.parse(DraftManager.getInstance().getCurrentDraft().getKSong()).mIsOpenRepair);
        assertEquals(app.getString(R.string.ugc_repair_switch_close_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kSongRepairWithoutARepairedVoiceShowsItsProgressAndCancels() throws Exception {
        UgcVideoPreviewActivity activity = openKSongWithPanel(null);
        Dialog panel = ShadowDialog.getLatestDialog();
        ((CompoundButton) panel.findViewById(R.id.ugc_music_repair_switch_toggle)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the repair's progress view covers the screen; the music panel steps aside meanwhile
        ViewGroup screen = activity.getDialogContainer();
        // The repairing view is added last to the screen's dialog container, so it lies on top of
        // everything else there.
        View progress = screen.getChildAt(screen.getChildCount() - 1);
        assertTrue(progress instanceof KSongRepairingView);
        // The panel is hidden while the repair runs.
        assertFalse(panel.isShowing());

        // cancelled: the switch goes off in the draft and the music panel comes back
        ((KSongRepairingView) progress).findViewById(R.id.loading_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // indexOfChild returns -1 once the progress view has been removed from the container.
        assertEquals(-1, screen.indexOfChild(progress));
        assertFalse(KSongData.parse(DraftManager.getInstance().getCurrentDraft().getKSong()).mIsOpenRepair);
        // Cancelling turns the switch off in the draft and brings the panel back.
        assertTrue(panel.isShowing());
    }

    /** A k-song edit screen closed lets the k-song part go: the next screen's voice repair shows on that screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theNextKSongEditScreensRepairShowsOnIt() throws Exception {
        UgcVideoPreviewActivity first = openKSongWithPanel(null);
        // press with offset 0 touches the toggle at its centre; the offset is horizontal from the
        // centre, as savedCoverPercent's doc uses it. This starts a repair on the first screen.
        ShownControls.press(ShadowDialog.getLatestDialog().findViewById(R.id.ugc_music_repair_switch_toggle), 0);
        // The first screen is destroyed through the instrumentation, as the system would do when
        // it closes. tearDown also releases the k-song component, because most tests leave their
        // screens open.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
        UgcVideoPreviewActivity next = openKSongWithPanel(null);
        ShownControls.press(ShadowDialog.getLatestDialog().findViewById(R.id.ugc_music_repair_switch_toggle), 0);
        ViewGroup screen = next.getDialogContainer();
        // The second screen's repair view must be on top of the second screen's own container, not
        // on the destroyed one.
        assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof KSongRepairingView);
    }

    /** The voice repair failed and its overlay closed: the music panel is back with the voice full and the music off, as before, and the voice plays on. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMusicPanelBackFromAClosedRepairKeepsItsVolumes() throws Exception {
        UgcVideoPreviewActivity activity = openKSongWithPanel(null);
        Dialog panel = ShadowDialog.getLatestDialog();
        // The original-sound bar starts full: progress 100 of 100.
        assertEquals(100, ((SeekBar) panel.findViewById(R.id.origin_volume)).getProgress());
        ShownControls.press(panel.findViewById(R.id.ugc_music_repair_switch_toggle), 0);
        ViewGroup screen = activity.getDialogContainer();
        View close = screen.getChildAt(screen.getChildCount() - 1).findViewById(R.id.iv_close);
        // the repair of this stand-in clip fails (off the main thread); its overlay then offers to close
        idleUntil(close::isShown);
        ShownControls.press(close, 0);
        assertTrue(panel.isShowing());
        // Back from the closed overlay, the bars show the volumes from before: voice 100,
        // accompaniment 0.
        assertEquals(100, ((SeekBar) panel.findViewById(R.id.origin_volume)).getProgress());
        assertEquals(0, ((SeekBar) panel.findViewById(R.id.accompany_volume)).getProgress());
        // getMusicVolume follows the original-sound bar (the music test sees 30 become 0.3), so a
        // full bar gives 1f.
        assertEquals(1f, activity.getPlayer().getMusicVolume(), 0.001f);
    }

    @Test
    public void cartoonDraftSwitchesBetweenCompareAndFullVideo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File compare = video("compare.mp4", 6000);
        File full = video("full.mp4", 6000);
        // In a cartoon draft cartoonType 1 plays the comparison clip and 2 the full clip, as the
        // assertions below read them.
        CartoonDraft cartoon = new CartoonDraft();
        cartoon.cartoonType = 1;
        cartoon.cartoonComparePath = compare.getPath();
        cartoon.cartoonNormalVideoPath = full.getPath();
        UgcConfig.entryType = 1;
        VideoDraftBean draft = DraftManager.getInstance().createDraft("acg-" + System.nanoTime(), "u-edit", 1, true);
        // The draft starts on the comparison clip, which is also the path the route opens.
        draft.setVideoPath(compare.getPath());
        draft.setCartoonData(cartoon.toJson());
        DraftManager.getInstance().assignCurrentDraft(draft);

        UgcVideoPreviewActivity activity = openByRoute(compare);
        // The page type shows the screen took the draft as a cartoon edit.
        assertEquals("acg_preview", activity.getPageType());
        View selector = activity.findViewById(R.id.ll_cartoon_full);
        assertNotNull(selector);
        // the full video chosen: the draft plays and keeps it from now on
        selector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The current draft is read once; the later assertions reuse this same object, so they
        // rely on the screen changing the current draft in place.
        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        assertEquals(full.getPath(), saved.getVideoPath());
        // The choice is written back into the draft's cartoon data as type 2.
        assertEquals(2, CartoonDraft.fromDraft(saved).cartoonType);
        // and back to the side-by-side comparison
        activity.findViewById(R.id.ll_cartoon_contrast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(compare.getPath(), saved.getVideoPath());
        // The comparison restores both the path and type 1.
        assertEquals(1, CartoonDraft.fromDraft(saved).cartoonType);
    }

    /** The user's drafts in the draft box, once the draft thread has done its work (up to 10 s). */
    private List<VideoDraftBean> draftBoxWhen(Predicate<List<VideoDraftBean>> done) throws Exception {
        // Polls for up to 10,000 ms, idling the main looper and sleeping 20 ms between reads,
        // because the draft thread writes the box in the background.
        long end = System.currentTimeMillis() + 10000;
        // Copied into a new list so the predicate and the caller work on a snapshot that later
        // writes cannot change.
        List<VideoDraftBean> drafts = new ArrayList<>(DraftManager.getInstance().loadDraftsByUser("u-edit", true));
        while (!done.test(drafts) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            drafts = new ArrayList<>(DraftManager.getInstance().loadDraftsByUser("u-edit", true));
        }
        // If time runs out, the last snapshot is returned even though the predicate is false, so
        // the caller's assertions report what the box actually held.
        return drafts;
    }

    @Test
    public void draftBoxDraftSaveAndQuitKeepsTheEditsInTheDraftBox() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("boxed.mp4", 6000);
        // An empty file in the temporary folder; only its path matters to the draft.
        File cover = tmp.newFile("cover.jpg");
        String name = "box-" + System.nanoTime();
        // the draft box opens it on an editing copy
        draftBoxDraft(name, clip, null);

        UgcVideoPreviewActivity activity = openDraftBoxByRoute(clip).get();
        // The cover set here is the edit that save-and-quit must carry back into the box.
        activity.saveCoverPath(cover.getPath());
        // what back asks after an edit: save and quit
        activity.showExitDialog(true);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.ugc_draft_save_and_quit).performClick();
        // Waits until the box holds exactly one draft and that draft already has the new cover,
        // since the save finishes off the main thread.
        List<VideoDraftBean> box = draftBoxWhen(d -> d.size() == 1 && cover.getPath().equals(d.get(0).getCoverPath()));
        assertEquals(1, box.size());
        assertEquals(name, box.get(0).getDraftName());
        assertEquals(cover.getPath(), box.get(0).getCoverPath());
        assertFalse(exit.isShowing());
        // After quitting, no draft is being edited any more.
        assertNull(DraftManager.getInstance().getCurrentDraft());
    }

    @Test
    public void stickerTextAndTrimEntriesOpenTheirPanels() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("stick.mp4", 6000);
        recordedDraft("st-", clip);
        UgcVideoPreviewActivity activity = openByRoute(clip);

        // The sticker panel is added to the window; onScreen finds it from the decor view.
        activity.findViewById(R.id.ugc_capture_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerEditLayout stickers = onScreen(activity, StickerEditLayout.class);
        assertNotNull(stickers);
        assertEquals(View.VISIBLE, stickers.getVisibility());

        // Back while a panel is open closes the panel and leaves the screen open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(stickers.getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.ugc_capture_subtitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubtitleEditLayout texts = onScreen(activity, SubtitleEditLayout.class);
        assertNotNull(texts);
        assertEquals(View.VISIBLE, texts.getVisibility());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(texts.getVisibility() != View.VISIBLE);

        // The trim entry; the visibility that matters is on the trim layout's parent, which is
        // shown around it.
        activity.findViewById(R.id.clip_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoClipLayout trim = onScreen(activity, VideoClipLayout.class);
        assertNotNull(trim);
        assertEquals(View.VISIBLE, ((View) trim.getParent()).getVisibility());
    }

    /** A draft-box draft of album pictures, with the host's "clip" button: the trim button shows and opens the trim panel. */
    @Test
    public void aDraftBoxPictureDraftShowsTheTrimButton() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = "trim-" + System.nanoTime();
        // The draft-box pictures come with the host's "clip" button, which is what makes the trim
        // entry appear.
        UgcVideoPreviewActivity activity = openDraftBoxPictures(name, "c1.jpg", "c2.jpg");
        View trimButton = activity.findViewById(R.id.clip_btn_layout);
        // The trim button only becomes visible after the pictures are loaded, so the looper is
        // idled until then.
        idleUntil(() -> trimButton.getVisibility() == View.VISIBLE);

        ShownControls.press(trimButton, 0);
        shadowOf(Looper.getMainLooper()).idle();
        VideoClipLayout trim = onScreen(activity, VideoClipLayout.class);
        assertNotNull(trim);
        assertEquals(View.VISIBLE, ((View) trim.getParent()).getVisibility());
        // The draft is deleted so the draft box is empty for tests that count its drafts.
        DraftManager.getInstance().deleteDraft(name, true);
    }

    /** A follow recording, with the host's "voice_effect" button and voice tab: its voice entry shows and opens the voice panel. */
    @Test
    public void aFollowRecordingShowsItsVoiceEntry() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The "voice_effect" button and the "fakeVoice" tab are what make the voice entry appear
        // for a follow recording.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                "{\"camerabtns\":[\"voice_effect\"],\"preview_panel_tabs\":\"fakeVoice\"}"));
        File clip = video("follow.mp4", 6000);
        VideoFollowData follow = new VideoFollowData();
        // The follow data points at a second clip, which stands for the camera side of the follow
        // recording.
        follow.setFollowRecordVideoPath(video("camera.mp4", 6000).getPath());
        // The follow data is set on the draft after it has been made current, so the screen opened
        // next reads it from there.
        recordedDraft("fo-", clip).setFollowData(VideoFollowData.toJson(follow));

        UgcVideoPreviewActivity activity = openByRoute(clip);
        shadowOf(Looper.getMainLooper()).idle();
        View voice = activity.findViewById(R.id.ugc_capture_preview_music_display_view);
        // The voice entry shares its view with the music entry.
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Back on a new recording that carries a filter from the shoot screen asks first; continuing to shoot closes the screen. */
    @Test
    public void backOnANewRecordingWithAFilterAsksBeforeLeaving() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("back.mp4", 6000);
        // A filter carried from the shoot screen counts as an edit, so back must ask first.
        FilterValue filter = new FilterValue(1, "warm");
        filter.setId("f-warm");
        recordedDraft("bk-", clip).setFilterValue(FilterValue.toJson(filter));
        UgcVideoPreviewActivity activity = openByRoute(clip);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ugc_capture_preview_back_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen stays open while the dialog asks.
        assertFalse(activity.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The OK button is the one that continues to shoot; pressing it finishes the screen.
        ask.findViewById(R.id.ugc_capture_common_dialog_okbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first in child order and checks each child before descending into it. The
     * root itself is never tested, and the result is null when no view of the type exists.
     */
    private static <T extends View> T findFirst(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findFirst((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void publishPagesPreviewIsViewOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("posted.mp4", 6000);
        recordedDraft("pub-", clip);
        Application app = RuntimeEnvironment.getApplication();
        // page_from=video_preview_from_publish selects the view-only screen class instead of the
        // edit screen.
        assertTrue(new RouteRequest("avrecorder://video/preview?tab=t&tag=g&page_from=video_preview_from_publish&video_path="
                + clip.getPath()).dispatch(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UgcPublishPreviewAcitivty.class.getName(), started.getComponent().getClassName());
        // The publish preview class is assigned to an UgcVideoPreviewActivity variable, so it
        // extends the edit screen and shares its views.
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcPublishPreviewAcitivty.class, started)
                .setup().windowFocusChanged(true).get();
        // no "next" from there, and back just returns to the publish page
        View next = nextView(activity);
        assertEquals(View.GONE, next.getVisibility());
        activity.findViewById(R.id.ugc_capture_preview_back_layout).performClick();
        // Back finishes at once, with no dialog asked first.
        assertTrue(activity.isFinishing());
        // Viewing from the publish page leaves the current draft on the same clip.
        assertEquals(clip.getPath(), DraftManager.getInstance().getCurrentDraft().getVideoPath());
    }

    @Test
    public void imageQualityToggleIsKeptInTheDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host allows the quality button, with defogging
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"camerabtns\":\"image_quality\","
                + "\"preview_page_config\":{\"image_quality_config\":{\"defog_switch\":1}}}"));
        File clip = video("hq.mp4", 6000);
        VideoDraftBean draft = recordedDraft("hq-", clip);
        UgcVideoPreviewActivity activity = openByRoute(clip);
        View quality = activity.findViewById(R.id.ll_quality);
        assertEquals(View.VISIBLE, quality.getVisibility());
        // The quality toggle starts off.
        assertFalse(activity.findViewById(R.id.img_quality).isSelected());

        ShownControls.press(quality, 0);
        assertTrue(activity.findViewById(R.id.img_quality).isSelected());
        // Pressing it writes enabled into the draft's quality JSON at once.
        assertTrue(ImageQualityData.parse(draft.getImageQualityStatus()).enabled);
        // the screen opened again on the draft shows it on
        assertTrue(openByRoute(clip).findViewById(R.id.img_quality).isSelected());
    }

    /** A still picture written to the temporary folder, as the album hands them over. */
    private File photo(String name) throws Exception {
        // tmp.newFile throws if the name exists, so every name must differ within a test; loop
        // tests prefix them with the screen size.
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 720x1280 JPEG at quality 80, so the photo code can decode it.
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** A draft-box draft of these album pictures, with the host's "clip" button, opened on the edit screen by its route. */
    private UgcVideoPreviewActivity openDraftBoxPictures(String name, String... pictures) throws Exception {
        // The "clip" button in the start data is what gives picture drafts their trim entry.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"camerabtns\":[\"clip\"]}"));
        UgcConfig.entryType = 2;
        VideoDraftBean draft = DraftManager.getInstance().createDraft(name, "u-edit", 1, true);
        // The pictures are kept under the key "local_images", the same key the album launcher
        // passes below.
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("local_images", albumPhotos(pictures)));
        draft.setVisibility(1);
        DraftManager.getInstance().saveDraftWithMode(draft, true);
        DraftManager.getInstance().setCurrentDraft(draft, true);
        Application app = RuntimeEnvironment.getApplication();
        // No video_path and upload_video_type=1: the screen plays the draft's pictures instead of
        // a clip.
        assertTrue(new RouteRequest("avrecorder://video/preview?tab=draft_box&tag=g&upload_video_type=1").dispatch(app));
        return Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();
    }

    /** The pictures picked in the album (written by photo), as the album lists them. */
    private List<LocalAlbumInfo> albumPhotos(String... names) throws Exception {
        List<LocalAlbumInfo> photos = new ArrayList<>();
        // Each picture is written by photo, so each name must be new within the test.
        for (String name : names) {
            LocalAlbumInfo info = new LocalAlbumInfo();
            // mediaType 0 and isSelected mark each entry as a picked still; the size matches the
            // 720x1280 photo written.
            info.mediaType = 0;
            info.isSelected = true;
            info.path = photo(name).getPath();
            info.width = 720;
            info.height = 1280;
            photos.add(info);
        }
        return photos;
    }

    /** A new draft (a recording entry) keeping the album's pictures under "local_images"; not yet the current one. */
    private static VideoDraftBean albumDraft(String prefix, List<LocalAlbumInfo> photos) {
        // Made under the recording entry but, unlike recordedDraft, not made current; callers do
        // that themselves.
        UgcConfig.entryType = 1;
        VideoDraftBean draft = DraftManager.getInstance().createDraft(prefix + System.nanoTime(), "u-edit", 1, true);
        draft.setLocalAlbumData(LocalAlbumListInfo.toJSON("local_images", photos));
        return draft;
    }

    /** The preview launched on the current draft's album pictures, as the album does; its Intent. */
    private static Intent launchAlbumPreview() {
        // This is how the album opens the preview: an empty video path, type 1, the local-album
        // page_from, and the list key that matches albumDraft's "local_images".
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PreviewLauncher.launchPreview(app, new PreviewSchemeMatcherData().setPreTab("album").setPreTag("g")
                .setVideoPath("").setVideoType(1).setPageFrom("video_preview_from_local_album")
                .setLocalImageListKey("local_images").setRequestCode(-1)));
        // Only the Intent is returned, so callers can build the screen from it or build it more
        // than once.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensAPhotoListWithItsThemePanelWhereItSeeksPausesAndLoops() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the album saves the picked pictures in the draft and opens the preview on them, no video path
        List<LocalAlbumInfo> photos = albumPhotos("a.jpg", "b.jpg");
        VideoDraftBean draft = albumDraft("ph-", photos);
        // Original volume 0 on the draft, as the album sets it for pictures.
        draft.setOriginMusicVolume(0f);
        DraftManager.getInstance().assignCurrentDraft(draft);
        Application app = RuntimeEnvironment.getApplication();
        // The same launch as launchAlbumPreview, with every flag the album sets written out.
        assertTrue(PreviewLauncher.launchPreview(app, new PreviewSchemeMatcherData().setPreTab("album").setPreTag("g")
                .setVideoPath("").setVideoType(1).setOnlyPreview(false).setNeedSaveLocal(false)
                .setPageFrom("video_preview_from_local_album").setLocalImageListKey("local_images")
                .setFramePath("").setPhotoPath("").setRequestCode(-1).setBackDelDraft(false)));
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme entry is shown for pictures.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ugc_capture_theme).getVisibility());
        // The first picture is the media being played.
        assertEquals(photos.get(0).path, activity.getCurrentMultiMedia().path);
        // The pictures make a playable timeline with a positive length.
        assertTrue(activity.getPlayer().getDuration() > 0);

        // the theme entry opens its panel; a drag on its play bar moves the play position
        activity.findViewById(R.id.ugc_capture_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectPhotoThemeLayout themes = onScreen(activity, SelectPhotoThemeLayout.class);
        assertNotNull(themes);
        assertEquals(View.VISIBLE, themes.getVisibility());
        long duration = activity.getPlayer().getDuration();
        // Laid out at 720x1280 so the seek bar has a real width to touch.
        layOut(activity.findViewById(R.id.root_container), 720, 1280);
        View bar = themes.findViewById(R.id.ugc_photo_seek_bar);
        // The track's middle in the bar's own coordinates. For example, width 600 with 20 px
        // padding on each side gives 20 + (600 - 40) / 2 = 300.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up at the same x, as a drag that ends where it started.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, middle, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, middle, 10, 0));
        // The position lands at half the duration, within 50 ms.
        assertEquals(duration / 2, activity.getPlayer().getCurrentPosition(), 50);
        // a tap on the preview pauses (the play sign shows) and the next one plays on
        View preview = activity.findViewById(R.id.ugc_preview_container);
        View playSign = activity.findViewById(R.id.iv_play);
        // A tap toggles play and pause, so the player is first brought to a known playing state.
        if (!activity.getPlayer().isPlaying()) {
            tap(preview);
        }
        assertTrue(activity.getPlayer().isPlaying());
        // The first tap pauses and shows the play sign; the second plays and hides it.
        tap(preview);
        assertFalse(activity.getPlayer().isPlaying());
        assertEquals(View.VISIBLE, playSign.getVisibility());
        tap(preview);
        assertTrue(activity.getPlayer().isPlaying());
        assertEquals(View.GONE, playSign.getVisibility());
        // past the end it starts over
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(duration / 2 + 500));
        assertTrue(activity.getPlayer().isPlaying());
        // After the restart the position is back near the start, under 1000 ms.
        assertTrue(activity.getPlayer().getCurrentPosition() < 1000);
        // Back here closes the theme panel without finishing the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(themes.getVisibility() != View.VISIBLE);
    }

    @Test
    public void musicFromTheMusicScreenIsAppliedAndItsVolumesSetInTheDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File clip = video("mus.mp4", 6000);
        File song = tmp.newFile("song.mp3");
        recordedDraft("mu-", clip);
        ActivityController<UgcVideoPreviewActivity> controller = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                openIntent(clip)).setup().windowFocusChanged(true);
        UgcVideoPreviewActivity activity = controller.get();

        // no music yet: the entry opens the music screen for the preview (source type 2)
        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicMenuActivity.class.getName(), menu.getComponent().getClassName());
        // getIntExtra defaults to 0, so reading 2 proves the extra was set to the preview's source
        // type.
        assertEquals(2, menu.getIntExtra("source_type", 0));

        // the downloaded song comes back the way the music list sends it
        MusicData picked = new MusicData();
        picked.id = "m-1";
        picked.localPath = song.getPath();
        Intent back = new Intent(app, UgcVideoPreviewActivity.class);
        back.putExtra("musicData", MusicData.toJSON(picked));
        // newIntent delivers the picked song the way the music list returns it, as JSON under
        // "musicData".
        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        MusicData saved = MusicData.parse(DraftManager.getInstance().getCurrentDraft().getMusicData());
        assertNotNull(saved);
        // The picked song is written into the current draft's music data.
        assertEquals(song.getPath(), saved.localPath);

        // the music dialog's volume bars set the original sound and the music
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"preview_panel_tabs\":\"volume\"}"));
        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        ((SeekBar) panel.findViewById(R.id.origin_volume)).setProgress(30);
        ((SeekBar) panel.findViewById(R.id.accompany_volume)).setProgress(60);
        // The player's music volume follows the original-sound bar: progress 30 of 100 gives 0.3.
        assertEquals(0.3f, activity.getPlayer().getMusicVolume(), 0.001f);

        // a voice picked on the voice tab changes the sound and is kept in the draft
        RecyclerView voices = findFirst((ViewGroup) panel.findViewById(R.id.fake_voice_view), RecyclerView.class);
        // Laid out at 1080x400 so the list binds view holders for its first rows.
        layOut(voices, 1080, 400);
        // The voice at adapter position 1 is clicked.
        voices.findViewHolderForAdapterPosition(1).itemView.performClick();
        List<FakeVoiceInfo> kept = FakeVoiceInfo.parseArray(DraftManager.getInstance().getCurrentDraft().getFakeVoiceData());
        assertEquals(1, kept.size());
        // Exactly one voice is kept in the draft, with id "3".
        assertEquals("3", kept.get(0).id);
    }

    /** A track picked on the edit screen stays the draft's music when Save draft is pressed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTrackPickedOnTheScreenStaysInTheDraftOnSaveDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("sdm.mp4", 6000);
        recordedDraft("sdm-", clip);
        ActivityController<UgcVideoPreviewActivity> controller = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                openIntent(clip)).setup().windowFocusChanged(true);
        MusicData picked = new MusicData();
        picked.localPath = tmp.newFile("sdm.mp3").getPath();
        // The song comes back as it does from the music screen.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), UgcVideoPreviewActivity.class)
                .putExtra("musicData", MusicData.toJSON(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // Save draft is pressed through its on-screen position, as a user touches it.
        ShownControls.press(((PreviewBelowToolsView) controller.get().findViewById(R.id.preview_below_tools_view)).getSaveDraftView(), 0);
        MusicData saved = MusicData.parse(DraftManager.getInstance().getCurrentDraft().getMusicData());
        // The null check makes a missing music entry fail as a value mismatch instead of a
        // NullPointerException.
        assertEquals(picked.localPath, saved == null ? null : saved.localPath);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void volumesSetOnTheMusicPanelReachTheDraftOnceClosedAndNextIsPressed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // the host shows the music entry, its panel on the volume tab
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"camerabtns\":[\"music\"],\"preview_panel_tabs\":\"volume\"}"));
        File clip = video("vol.mp4", 6000);
        recordedDraft("vo-", clip);
        ActivityController<UgcVideoPreviewActivity> controller = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                openIntent(clip)).setup().windowFocusChanged(true);
        MusicData picked = new MusicData();
        picked.id = "m-3";
        picked.localPath = tmp.newFile("vol.mp3").getPath();
        controller.newIntent(new Intent(app, UgcVideoPreviewActivity.class).putExtra("musicData", MusicData.toJSON(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.press(controller.get().findViewById(R.id.ugc_capture_preview_music_display_view), 0);
        Dialog panel = ShadowDialog.getLatestDialog();
        // Both the original-volume label and the music row must be on screen before the bars are
        // touched.
        ShownControls.assertShown(panel.findViewById(R.id.ugc_video_bg_volume_text), panel.findViewById(R.id.music_bg_audio));
        // both bars tapped at their middle, then a tap above the panel closes it
        ShownControls.press(panel.findViewById(R.id.origin_volume), 0);
        ShownControls.press(panel.findViewById(R.id.accompany_volume), 0);
        // A tap on the container above the panel closes it.
        ShownControls.press(panel.findViewById(R.id.container_rl), 0);
        assertFalse(panel.isShowing());

        // 1,048,576 free blocks on the capture directory, so "next" is not stopped by a full disk.
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        ShownControls.press(nextView(controller.get()), 0);
        assertEquals(PublishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the draft the publish screen takes its volumes from
        VideoDraftBean saved = DraftManager.getInstance().getCurrentDraft();
        // The volumes reach the draft when "next" is pressed; the 0.02 tolerance allows a centre
        // press to land between progress 48 and 52.
        assertEquals(0.5f, saved.getOriginMusicVolume(), 0.02f);
        assertEquals(0.5f, MusicData.parse(saved.getMusicData()).mVolume, 0.02f);
    }

    /** On its first open the music panel's bars show the draft's volumes (original 0.4, music 0.7). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMusicPanelsBarsShowTheVolumesTheScreenHandsIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"camerabtns\":[\"music\"],\"preview_panel_tabs\":\"volume\"}"));
        File clip = video("bars.mp4", 6000);
        MusicData music = new MusicData();
        music.id = "m-5";
        music.localPath = tmp.newFile("bars.mp3").getPath();
        // The music volume of 0.7 should open its bar at 70.
        music.mVolume = 0.7f;
        VideoDraftBean draft = recordedDraft("ba-", clip);
        draft.setMusicData(MusicData.toJSON(music));
        // The original volume of 0.4 should open its bar at 40.
        draft.setOriginMusicVolume(0.4f);
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                openIntent(clip)).setup().windowFocusChanged(true).get();
        ShownControls.press(activity.findViewById(R.id.ugc_capture_preview_music_display_view), 0);
        Dialog panel = ShadowDialog.getLatestDialog();
        // Both bars are on screen, so the panel opened on its volume tab.
        assertTrue(panel.findViewById(R.id.origin_volume).isShown() && panel.findViewById(R.id.accompany_volume).isShown());
        assertEquals(40, ((SeekBar) panel.findViewById(R.id.origin_volume)).getProgress());
        assertEquals(70, ((SeekBar) panel.findViewById(R.id.accompany_volume)).getProgress());
    }

    /**
     * With AI music on, the music entry's panel shows the AI loading view and then
     * the picks served for the video, and one picked by touch reaches the draft; with the AI answer
     * refused, the plain list comes after the delay.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aiMusicPicksShowOnTheMusicPanelAndOnePickedReachesTheDraft() throws Exception {
        // 100,000 free blocks on the data directory, so the download of the picked song is not
        // refused for space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The latch holds back the AI answer on the backend's thread until the test releases it,
        // so the loading view can be seen in the meantime.
        java.util.concurrent.CountDownLatch serve = new java.util.concurrent.CountDownLatch(1);
        // A one-element array, so the test can change it after the handler lambda has captured it.
        boolean[] refuse = {true};
        backend.register("camera/musicpanel", call -> {
            // A request with "photos" carries the video's frames. While refusing, the handler
            // answers it with status 1 and message "refused".
            if (call.params.containsKey("photos") && refuse[0]) {
                return new Backend.Raw(200, "{\"musicpanel\":{\"status\":1,\"msg\":\"refused\"}}");
            }
            // ai is true only for a frame-carrying request whose latch opens within 20 s. Any
            // other request gets the plain list.
            boolean ai = call.params.containsKey("photos") && serve.await(20, java.util.concurrent.TimeUnit.SECONDS);
            // The list always has one song; only its id and name tell the AI answer ("ai-1",
            // "Picked") from the plain one ("p-1", "Plain").
            return new JSONObject().put("music_panel_recommend_btn", new JSONArray().put("no_music_btn").put("music_list_btn").put("music_list"))
                    .put("musiclist", new JSONArray().put(new JSONObject().put("id", ai ? "ai-1" : "p-1").put("name", ai ? "Picked" : "Plain")));
        });
        byte[] wav = com.baidu.ugc.feature.music.actvity.MusicClipActivityTest.wavBytes(1);
        // The AI song's bytes, served from the path that the link below points at.
        backend.registerPath("/songs/ai-1.wav", call -> wav);
        backend.register("getmusiclink", call -> Backend.musicLink(backend.baseUrl() + "songs/ai-1.wav", "sk-ai-1", wav.length));
        File song = new File(CachePaths.getDownloadMusicPath("sk-ai-1"));
        // Deleted so the song must come down from the backend instead of being found in the
        // download cache.
        song.delete();
        // A 1000 ms duration is registered for the downloaded file's path, since only the shadowed
        // retriever reads it.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // the music API client reads this screen's host again (it keeps the first one it was given)
        com.baidu.ugc.music.MusicTestBackend.forgetHost();
        try {
            // A delay of 2 seconds: after a refused AI answer the plain list follows once the
            // delay has passed.
            Dialog panel = openMusicPanelWithAi("refused.mp4", 2);
            assertTrue(panel.findViewById(R.id.aimusic_loading_view).isShown());
            // The test expects the list's first song at adapter position 2.
            idleUntil(() -> "Plain".contentEquals(musicRowName(panel, 2)));
            assertFalse(panel.findViewById(R.id.aimusic_loading_view).isShown());

            refuse[0] = false;
            // A delay of 30 seconds, far longer than the test waits, so the list shown must come
            // from the AI answer and not from the delay.
            Dialog served = openMusicPanelWithAi("served.mp4", 30);
            assertTrue(served.findViewById(R.id.aimusic_loading_view).isShown());
            // Releasing the latch lets the held AI request return "ai-1".
            serve.countDown();
            idleUntil(() -> "Picked".contentEquals(musicRowName(served, 2)));
            View picked = ((RecyclerView) served.findViewById(R.id.ugc_capture_hot_music)).findViewHolderForAdapterPosition(2).itemView;
            ShownControls.assertShown(picked);
            ShownControls.press(picked, 0);
            idleUntil(() -> {
                MusicData kept = MusicData.parse(DraftManager.getInstance().getCurrentDraft().getMusicData());
                // The pick reaches the draft only after the song's link is fetched and it comes
                // down, so the looper is idled until the id is kept.
                return kept != null && "ai-1".equals(kept.id);
            });
        } finally {
            // Released again so that a handler still waiting does not hold the backend's thread
            // for its full 20 s.
            serve.countDown();
            com.baidu.ugc.feature.music.utils.AiMusicManager.getInstance().reset();
            com.baidu.ugc.music.MusicTestBackend.forgetHost();
        }
    }

    /** A recorded clip opened by its route with AI music on; once it asked for its AI music, a touch on the music entry opens the panel. */
    private Dialog openMusicPanelWithAi(String name, int delaySeconds) throws Exception {
        // The AI switch is on, and the delay is in seconds, as the number is passed.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{\"camerabtns\":[\"music\"],\"preview_panel_tabs\":\"music,volume\","
                + "\"ai_music_switch\":true,\"ai_music_delay_time\":" + delaySeconds + "}"));
        File clip = video(name, 6000);
        recordedDraft("ai-", clip);
        // Counted before the screen is built, so that the wait below sees this screen's own
        // request.
        int asked = aiMusicCalls();
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                openIntent(clip)).setup().windowFocusChanged(true).get();
        // The panel is opened only after the screen has sent its frames, so the panel reflects
        // that request.
        idleUntil(() -> aiMusicCalls() > asked);
        ShownControls.assertShown(activity.findViewById(R.id.ugc_capture_preview_music_display_view));
        ShownControls.press(activity.findViewById(R.id.ugc_capture_preview_music_display_view), 0);
        return ShadowDialog.getLatestDialog();
    }

    /** The music panel requests that carried the video's frames (the AI music requests). */
    private static int aiMusicCalls() {
        // Counts over every call the backend has logged, so callers compare against a count taken
        // earlier.
        int n = 0;
        for (Backend.Call call : backend.calls()) {
            // Only musicpanel calls that carry "photos" count; the plain list requests do not.
            if ("musicpanel".equals(call.apiName) && call.params.containsKey("photos")) {
                n++;
            }
        }
        return n;
    }

    /** The name on the music panel's row, or "" while the row is not there. */
    private static CharSequence musicRowName(Dialog panel, int position) {
        RecyclerView.ViewHolder row = ((RecyclerView) panel.findViewById(R.id.ugc_capture_hot_music)).findViewHolderForAdapterPosition(position);
        // A row that is not laid out or bound has no view holder, so "" is returned and callers
        // keep waiting instead of failing.
        return row == null ? "" : ((android.widget.TextView) row.itemView.findViewById(R.id.music_name_tv)).getText();
    }

    /** The preview's Intent as avrecorder://video/preview builds it for a recorded clip. */
    private Intent openIntent(File clip) {
        Application app = RuntimeEnvironment.getApplication();
        // The same route as openByRoute, but only the Intent is returned, so callers can keep the
        // controller.
        assertTrue(new RouteRequest("avrecorder://video/preview?tab=t&tag=g&upload_video_type=2&video_path="
                + clip.getPath()).dispatch(app));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void trimWithTheRangeHandleAndConfirmKeepsTheRangeInTheDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("trim.mp4", 6000);
        recordedDraft("tr-", clip);
        UgcVideoPreviewActivity activity = openByRoute(clip);
        activity.findViewById(R.id.clip_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoClipLayout trim = onScreen(activity, VideoClipLayout.class);
        // Laid out 1000 px wide, so the handle positions below are in known pixels.
        layOut(trim, 1000, 100);
        // the right handle dragged to the middle of the clip
        float right = 1000 - trim.getPaddingRight();
        float middle = trim.getPaddingLeft() + (1000 - trim.getPaddingLeft() - trim.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        trim.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, 50, 0));
        trim.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, middle, 50, 0));
        trim.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, middle, 50, 0));
        // Dragged to the middle of a 6000 ms clip, the end lands at 3000 ms within 20.
        assertEquals(3000, trim.getToTime(), 20);

        ((View) trim.getParent()).findViewById(R.id.layout_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert shows only when the cover lies in the part cut away, so it is answered only if
        // it is up.
        if (alert != null && alert.isShowing()) {
            // the cover was picked in the part cut away: the user confirms the trim
            alert.findViewById(R.id.ugc_capture_common_dialog_okbtn).performClick();
        }
        TimeRange kept = new TimeRange();
        // fromJson returns true only when the draft's clip info parses.
        assertTrue(kept.fromJson(DraftManager.getInstance().getCurrentDraft().getClipInfo()));
        assertEquals(0, kept.getStart());
        // The kept range runs from 0 to about 3000 ms.
        assertEquals(3000, kept.getEnd(), 20);
    }

    @Test
    public void backFromADraftBoxDraftWithNewMusicAsksAndQuitDropsTheMusic() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File clip = video("boxback.mp4", 6000);
        String name = "bb-" + System.nanoTime();
        draftBoxDraft(name, clip, null);
        ActivityController<UgcVideoPreviewActivity> controller = openDraftBoxByRoute(clip);
        UgcVideoPreviewActivity activity = controller.get();
        // a song picked on the music screen is an edit
        MusicData picked = new MusicData();
        picked.id = "m-2";
        picked.localPath = tmp.newFile("boxsong.mp3").getPath();
        // The song counts as an edit, so back will ask before leaving.
        controller.newIntent(new Intent(app, UgcVideoPreviewActivity.class).putExtra("musicData", MusicData.toJSON(picked)));
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // quit without saving: the draft box keeps the draft as it was, without the song
        exit.findViewById(R.id.ugc_draft_quit).performClick();
        List<VideoDraftBean> box = draftBoxWhen(d -> d.size() == 1);
        assertEquals(1, box.size());
        assertEquals(name, box.get(0).getDraftName());
        // The saved draft has no music, so the song was dropped.
        assertNull(MusicData.parse(box.get(0).getMusicData()));
        assertFalse(exit.isShowing());
        // No draft is being edited any more.
        assertNull(DraftManager.getInstance().getCurrentDraft());
        // the draft box is left empty for the other tests
        DraftManager.getInstance().deleteDraft(name, true);
    }

    @Test
    public void nextRefusesAClipUnderThreeSecondsAndSendsALoggedOutUserToLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shortClip = video("short.mp4", 2000);
        VideoDraftBean draft = recordedDraft("sh-", shortClip);
        UgcVideoPreviewActivity activity = openByRoute(shortClip);
        // A 2000 ms clip is under the three-second minimum.
        nextView(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The too-short toast is shown instead of going to publish.
        assertEquals(app.getString(R.string.photo_movie_is_too_short_single), ShadowToast.getTextOfLatestToast());

        // a long enough clip, but the server says the user's login has run out
        File clip = video("long.mp4", 6000);
        // The same current draft is pointed at a long clip, and a new screen is opened on it.
        draft.setVideoPath(clip.getPath());
        activity = openByRoute(clip);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        // The login info says the login has run out: servLogin false and login_status 0.
        backend.register("camera/getUserLoginInfo", call -> new Backend.Raw(200,
                "{\"servLogin\":false,\"getUserLoginInfo\":{\"status\":0,\"data\":{\"login_status\":0}}}"));
        // the API base is worked out again from this test's backend stand-in
        String oldBase = TestBaseUrl.swap("");
        try {
            LoginStatusChecker.getInstance().fetchLoginInfo();
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10,000 ms until the checker has recorded the server's answer, so
            // "next" acts on it.
            while (!LoginStatusChecker.getInstance().isLoginChecked() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            nextView(activity).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Instead of publish, "next" opens the logged-out screen.
            assertEquals(LoginStatusOutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // the user is logged in again for the next tests
            CaptureSpHelper.setServerLoginStatus(true);
            TestBaseUrl.swap(oldBase);
        }
    }

    @Test
    public void aCoverIsTakenFromThePicturesOnceTheyPlay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Pictures from the album, made the current draft before launch, as the album does.
        DraftManager.getInstance().assignCurrentDraft(albumDraft("cv-", albumPhotos("c1.jpg", "c2.jpg")));
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, launchAlbumPreview())
                .setup().windowFocusChanged(true).get();
        View root = activity.getWindow().getDecorView();
        // Laid out at 720x1280 so the preview has a size to render frames at.
        layOut(root, 720, 1280);
        // the first frames play: the screen keeps a cover for the draft
        for (int i = 0; i < 300 && DraftManager.getInstance().getCurrentDraft().getCoverPath() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        String cover = DraftManager.getInstance().getCurrentDraft().getCoverPath();
        assertNotNull(cover);
        // The path must point at a file that was actually written.
        assertTrue(new File(cover).exists());
    }

    /**
     * The edit screen on a recorded clip (the host started the plug-in, and with it the AR engine
     * whose folder keeps filter packs), its filter panel open on the server's one filter (name, its
     * pack at packUrl), and that filter tapped. The caller has swapped in its API base.
     */
    private UgcVideoPreviewActivity pickTheServersFilter(String name, String packUrl) throws Exception {
        // The engine comes up first, since filter packs are kept in its folder.
        readyTheEngine();
        // The category holds a "None" entry with no file and the named filter. The filter's id is
        // the name in lower case, so "Rose" is kept as "rose".
        backend.register("filterList", call -> new JSONObject().put("sign", "s-" + name).put("filter", new JSONArray()
                .put(new JSONObject().put("catName", "Natural").put("catId", "c1").put("list", new JSONArray()
                        .put(filter("1", "None").put("file", ""))
                        .put(filter(name.toLowerCase(), name).put("file", packUrl))))));
        File clip = video(name + ".mp4", 6000);
        recordedDraft("fi-", clip);
        // no list kept from an earlier load (the panel would show that and refresh it for next time)
        new com.baidu.ugc.request.cache.FilterLoader(com.baidu.ugc.ar.ArContext.getArType(), 2) {
            {
                cacheFile.delete();
            }
        };
        UgcVideoPreviewActivity activity = openByRoute(clip);

        // The filter entry opens the FilterDialog.
        activity.findViewById(R.id.choose_filter_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FilterDialog && dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.ugc_capture_filter);
        // A one-element array, so the lambda can hand the found row back.
        View[] item = new View[1];
        TestNetwork.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Laid out again on every poll, so rows that arrive later get view holders.
            layOut(list, 1080, 300);
            // The named filter is the last row, after "None".
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            item[0] = last == null ? null : last.itemView;
            // The row is taken only once its name shows the served filter, not an earlier
            // placeholder.
            return item[0] != null && name.contentEquals(
                    ((android.widget.TextView) item[0].findViewById(R.id.ugc_capture_filter_name)).getText());
        });
        // The click goes to the row's root view, which takes the pick.
        item[0].findViewById(R.id.ugc_capture_filter_item_root).performClick();
        return activity;
    }

    /** The filter list request (a singleton) fetched afresh from this test's backend stand-in. */
    @Test
    public void aFilterPickedOnThePanelIsDownloadedAppliedToThePreviewAndKept() throws Exception {
        // a filter pack: its config names the colour table the engine renders with
        final byte[] zip = zip("filter_config.json", "{\"filter_group_set\":[{\"mix_target\":"
                + "{\"pass_list\":[{\"source_file\":\"/lut.png\"}]}}]}", "lut.png", "png");
        // The pack's zip is served at the path the filter's "file" points to.
        backend.registerPath("/rose.zip", call -> zip);
        TestNetwork.freshRequests();
        String oldBase = TestBaseUrl.swap("");
        // The finally block puts back the base URL and fresh requests even when an assertion
        // fails.
        try {
            UgcVideoPreviewActivity activity = pickTheServersFilter("Rose", backend.baseUrl() + "rose.zip");
            // the pack comes down, then the preview renders the filter and the draft keeps it
            idleUntil(() -> activity.getPlayer().getFilterPath() != null && activity.getPlayer().getFilterPath().endsWith("lut.png"));
            // A level above 0 shows the filter is actually applied.
            assertTrue(activity.getPlayer().getFilterLevel() > 0);
            FilterValue kept = FilterValue.parseToBean(DraftManager.getInstance().getCurrentDraft().getFilterValue());
            assertNotNull(kept);
            assertEquals("rose", kept.getId());
            // The draft keeps the same file the preview renders with.
            assertEquals(activity.getPlayer().getFilterPath(), kept.getFilterPath());
            // The filter entry's label takes the filter's name.
            assertEquals("Rose", ((android.widget.TextView) activity.findViewById(R.id.tv_filter)).getText().toString());
        } finally {
            TestBaseUrl.swap(oldBase);
            TestNetwork.freshRequests();
        }
    }

    @Test
    public void aFilterWhosePackFailsToComeDownIsNotApplied() throws Exception {
        // The handler throws, so the request for this pack never gets the zip.
        backend.registerPath("/gone.zip", call -> {
            throw new java.io.FileNotFoundException("gone.zip");
        });
        TestNetwork.freshRequests();
        String oldBase = TestBaseUrl.swap("");
        try {
            String pack = backend.baseUrl() + "gone.zip";
            UgcVideoPreviewActivity activity = pickTheServersFilter("Gone", pack);
            // Waits until the backend has seen the pack requested and the download manager no
            // longer runs that URL, so the failure has been handled.
            TestNetwork.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                // Ors over every logged call, so any request for /gone.zip counts.
                boolean asked = false;
                for (Backend.Call call : backend.calls()) {
                    asked |= "/gone.zip".equals(call.path);
                }
                return asked && !common.network.download.DownloadManager.getInstance().isRunning(pack);
            });
            // One more idle, so anything posted after the failed download runs before the
            // assertions.
            shadowOf(Looper.getMainLooper()).idle();
            // the preview and the draft stay without a filter, the entry keeps its plain name
            assertNull(activity.getPlayer().getFilterPath());
            assertNull(FilterValue.parseToBean(DraftManager.getInstance().getCurrentDraft().getFilterValue()));
            // The label does not show the failed filter's name.
            assertFalse("Gone".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_filter)).getText()));
        } finally {
            TestBaseUrl.swap(oldBase);
            TestNetwork.freshRequests();
        }
    }

    /**
     * At 360x640 dp a filter picked by touch on the panel (its pack comes down),
     * its strength bar dragged left, and Next: the draft keeps the dragged strength, not the
     * filter's 0.8.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFilterStrengthDraggedOnThePanelReachesTheDraft() throws Exception {
        // A single filter "dusk" whose pack comes from the backend; the fresh requests are made
        // inside serveOneFilter.
        serveOneFilter("dusk", "Dusk");
        String oldBase = TestBaseUrl.swap("");
        try {
            Application app = readyTheEngine();
            File clip = video("dusk.mp4", 6000);
            recordedDraft("fs-", clip);
            // The cached list is removed, so the panel loads the single filter from the backend.
            new com.baidu.ugc.request.cache.FilterLoader(com.baidu.ugc.ar.ArContext.getArType(), 2) {
                {
                    cacheFile.delete();
                }
            };
            UgcVideoPreviewActivity activity = openByRoute(clip);
            Dialog panel = pickTheOnlyFilterByTouch(activity);
            SeekBar strength = panel.findViewById(R.id.filter_value_seekbar);
            // Pressed 0.3 of the width left of centre, about 0.2 of the bar, so the progress must
            // fall under 60.
            ShownControls.press(strength, -strength.getWidth() * 0.3f);
            assertTrue(String.valueOf(strength.getProgress()), strength.getProgress() < 60);
            // Back on the panel closes it before "next" is pressed.
            panel.onBackPressed();
            ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
            touchCentre(nextView(activity));
            assertEquals(PublishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            FilterValue kept = FilterValue.parseToBean(DraftManager.getInstance().getCurrentDraft().getFilterValue());
            assertEquals("dusk", kept.getId());
            // The level kept is the bar's progress over 100, not the filter's own 80.
            assertEquals(strength.getProgress() / 100f, kept.getLevel(), 0.001f);
        } finally {
            TestBaseUrl.swap(oldBase);
            TestNetwork.freshRequests();
        }
    }

    /**
     * At 360x640 dp on a draft-box picture draft with the host's "clip" button: a filter picked by touch, its
     * strength dragged to 25, then a trim confirmed (the screen applies its filter again) and Next: the preview
     * and the draft keep 0.25, not the filter's 0.8.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFilterStrengthDraggedIsKeptAfterATrimIsConfirmed() throws Exception {
        serveOneFilter("sea", "Sea");
        String oldBase = TestBaseUrl.swap("");
        try {
            Application app = readyTheEngine();
            // The cached list is removed before the pictures are opened.
            new com.baidu.ugc.request.cache.FilterLoader(com.baidu.ugc.ar.ArContext.getArType(), 2) {
                {
                    cacheFile.delete();
                }
            };
            String name = "ft-" + System.nanoTime();
            UgcVideoPreviewActivity activity = openDraftBoxPictures(name, "ft1.jpg", "ft2.jpg");
            Dialog panel = pickTheOnlyFilterByTouch(activity);
            SeekBar strength = panel.findViewById(R.id.filter_value_seekbar);
            // The track is the bar's width without its padding; progress runs along it.
            float track = strength.getWidth() - strength.getPaddingLeft() - strength.getPaddingRight();
            // The offset from centre lands a quarter of the way along the track. For example,
            // width 300 with 15 px padding gives track 270 and offset 15 + 67.5 - 150 = -67.5, so
            // progress becomes 25.
            ShownControls.press(strength, strength.getPaddingLeft() + track * 0.25f - strength.getWidth() / 2f);
            assertEquals(25, strength.getProgress());
            panel.onBackPressed();

            // the trim panel opened by touch, its right handle dragged in and confirmed
            touchCentre(activity.findViewById(R.id.clip_btn_layout));
            VideoClipLayout trim = onScreen(activity, VideoClipLayout.class);
            // The right handle dragged a quarter of the bar's width to the left.
            dragFrom(trim, trim.getWidth() - trim.getPaddingRight(), -trim.getWidth() / 4f);
            touchCentre(((View) trim.getParent()).findViewById(R.id.layout_right));
            Dialog alert = ShadowDialog.getLatestDialog();
            // If no alert opened, the latest dialog can still be the filter panel, which must not
            // be answered.
            if (alert != panel && alert.isShowing()) {
                touchCentre(alert.findViewById(R.id.ugc_capture_common_dialog_okbtn));
            }
            // After the trim is applied, the filter is applied again at the dragged 0.25 and not
            // at its default 0.8.
            assertEquals(0.25f, activity.getPlayer().getFilterLevel(), 0.001f);
            ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
            touchCentre(nextView(activity));
            assertEquals(PublishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // the draft box's draft is edited on its copy
            FilterValue kept = FilterValue.parseToBean(DraftManager.getInstance().getBackupDraft().getFilterValue());
            assertEquals("sea", kept.getId());
            assertEquals(0.25f, kept.getLevel(), 0.001f);
            // Deleted so the draft box is left empty.
            DraftManager.getInstance().deleteDraft(name, true);
        } finally {
            TestBaseUrl.swap(oldBase);
            TestNetwork.freshRequests();
        }
    }

    /**
     * On three photos of a draft-box draft, the trim panel's bar has its height; its left
     * handle dragged by finger and confirmed moves the draft's trim start, dragged again and closed keeps it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onThreePhotosTheTrimBarsLeftHandleMovesTheDraftsStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = "tl-" + System.nanoTime();
        UgcVideoPreviewActivity activity = openDraftBoxPictures(name, "l1.jpg", "l2.jpg", "l3.jpg");
        View trimButton = activity.findViewById(R.id.clip_btn_layout);
        // The trim entry shows only once the pictures have loaded.
        idleUntil(() -> trimButton.getVisibility() == View.VISIBLE);
        touchCentre(trimButton);
        VideoClipLayout bar = activity.findViewById(R.id.singleVideoClipLayout);
        // The height goes into the message, so a zero-height bar fails with its value.
        assertTrue("the trim bar is " + bar.getHeight() + " high", bar.getHeight() > 0);

        // the draft box's draft is edited on its copy; the left handle dragged a third of the bar in and confirmed
        trimAThirdOffTheStart(bar);
        TimeRange kept = new TimeRange();
        assertTrue(kept.fromJson(DraftManager.getInstance().getBackupDraft().getClipInfo()));
        // a picture lasts 3 s on the bar
        assertEquals(1000, kept.getStart(), 150);
        long start = kept.getStart();

        // opened again, the left handle dragged on and the panel closed: the confirmed start stays
        touchCentre(trimButton);
        // Opened again, the left handle is dragged on from a third in by another third of the
        // width.
        dragFrom(bar, bar.getPaddingLeft() + bar.getWidth() / 3f, bar.getWidth() / 3f);
        // layout_left closes the panel without confirming.
        touchCentre(((View) bar.getParent()).findViewById(R.id.layout_left));
        assertTrue(kept.fromJson(DraftManager.getInstance().getBackupDraft().getClipInfo()));
        // Closing without confirming keeps the start confirmed before.
        assertEquals(start, kept.getStart());
        DraftManager.getInstance().deleteDraft(name, true);
    }

    /**
     * On two photos of a draft-box draft (3250 ms each), the trim bar spans the photo's whole length
     * with its handles at the ends; the left handle dragged a third in and confirmed leaves the end where it was.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onTwoPhotosTheTrimBarSpansThePhotoAndTheLeftHandleKeepsTheEnd() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = "tw-" + System.nanoTime();
        UgcVideoPreviewActivity activity = openDraftBoxPictures(name, "w1.jpg", "w2.jpg");
        View trimButton = activity.findViewById(R.id.clip_btn_layout);
        idleUntil(() -> trimButton.getVisibility() == View.VISIBLE);
        touchCentre(trimButton);
        VideoClipLayout bar = activity.findViewById(R.id.singleVideoClipLayout);
        assertEquals(0, bar.getFromTime());
        // The bar covers one whole 3250 ms photo, from 0 to 3250.
        assertEquals(3250, bar.getToTime());

        trimAThirdOffTheStart(bar);
        TimeRange kept = new TimeRange();
        assertTrue(kept.fromJson(DraftManager.getInstance().getBackupDraft().getClipInfo()));
        // A third of 3250 is 1083 in integer division, allowed 150 either way.
        assertEquals(3250 / 3, kept.getStart(), 150);
        // Moving the left handle leaves the end at 3250.
        assertEquals(3250, kept.getEnd());
        DraftManager.getInstance().deleteDraft(name, true);
    }

    /**
     * On three photos of a draft-box draft, the trim bar's left handle dragged a third in and
     * confirmed, then Next and the publish page's cover: the cover screen's frame strip dragged to three quarters and
     * saved keeps the cover percent (0..1) in the draft, and the cover screen opened again rests there.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onATrimmedPhotoDraftTheCoverScreenKeepsItsPercent() throws Exception {
        String name = "tc-" + System.nanoTime();
        Intent cover = coverScreenOfATrimmedPhotoDraft(name);
        // A quarter of the width right of centre is three quarters along the strip, so the saved
        // percent must lie in (0, 1].
        double percent = savedCoverPercent(coverPanel(cover), 1 / 4f);
        assertTrue(String.valueOf(percent), percent > 0 && percent <= 1);
        // opened again, the strip rests where it was left: three quarters of the trimmed photo
        assertEquals(0.75f, coverPanel(cover).getLastPercent(), 0.05f);
        DraftManager.getInstance().deleteDraft(name, true);
    }

    /**
     * A trimmed draft's cover screen opened again shows the saved frame, and Save without a move
     * keeps cover_percent (the stored whole-media percent was mapped into the trimmed range once more).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTrimmedDraftsCoverSavedAgainWithoutAMoveKeepsItsPercent() throws Exception {
        String name = "tr-" + System.nanoTime();
        Intent cover = coverScreenOfATrimmedPhotoDraft(name);
        // 0.2 of the width right of centre lands at 0.7 of the strip.
        double saved = savedCoverPercent(coverPanel(cover), 0.2f);
        PreViewPickCoverView again = coverPanel(cover);
        // Reopened, the strip rests at 0.7, where it was left.
        assertEquals(0.7f, again.getLastPercent(), 0.05f);
        touchCentre(again.findViewById(R.id.iv_save));
        VideoDraftBean resaved = DraftManager.getInstance().getBackupDraft();
        // Saving without a move keeps cover_percent within 0.001 of the value saved first.
        assertEquals(saved, new JSONObject(resaved.getCoverEditInfo()).getDouble("cover_percent"), 0.001);
        DraftManager.getInstance().deleteDraft(name, true);
    }

    /**
     * A trimmed draft's cover moved onto its first photo (red; the second is blue) and saved: the cover
     * screen opened again stands on that frame, and Save without a move makes the cover of the first photo (the
     * reopened screen sought the trimmed timeline with the whole-media percent, onto the second photo).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aTrimmedDraftsCoverReopenedAndSavedWithoutAMoveIsTheSavedFrame() throws Exception {
        String name = "tf-" + System.nanoTime();
        Intent cover = coverScreenOfATrimmedPhotoDraft(name);
        // The pictures are rewritten in solid colours after the cover screen's Intent exists: the
        // first red, the second blue. A FileOutputStream is used, since newFile would throw on
        // names photo() has already made.
        for (String[] photo : new String[][] {{"tc1.jpg", "#FF0000"}, {"tc2.jpg", "#0000FF"}}) {
            Bitmap colour = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            colour.eraseColor(android.graphics.Color.parseColor(photo[1]));
            try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), photo[0]))) {
                colour.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // 0.3 of the width left of centre is 0.2 of the strip, which lands on the first photo.
        savedCoverPercent(coverPanel(cover), -0.3f);
        VideoDraftBean draft = DraftManager.getInstance().getBackupDraft();
        // The path from the first save; the second save is awaited until the draft's cover path
        // differs from it.
        String first = draft.getCoverPath();
        touchCentre(coverPanel(cover).findViewById(R.id.iv_save));
        idleUntil(() -> !first.equals(draft.getCoverPath()));
        // NATIVE graphics keep real pixels, so the decoded cover shows which photo it was made
        // from.
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(draft.getCoverPath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre pixel must be red, with red above 200 and blue under 60, a margin that allows
        // for JPEG loss.
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.red(pixel) > 200
                && android.graphics.Color.blue(pixel) < 60);
        DraftManager.getInstance().deleteDraft(name, true);
    }

    /**
     * A draft-box draft of three photos (the cover screen's styles served), the first photo's trim bar's left handle
     * dragged a third in and confirmed, then Next and the publish page's cover: the cover screen's intent.
     */
    private Intent coverScreenOfATrimmedPhotoDraft(String name) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cover screen's styles are served, so the cover screen can open.
        JSONObject styles = UgcSelectCoverActivityTest.coverStyles();
        backend.register("getcovereditinfo", call -> styles);
        UgcVideoPreviewActivity activity = openDraftBoxPictures(name, "tc1.jpg", "tc2.jpg", "tc3.jpg");
        View trimButton = activity.findViewById(R.id.clip_btn_layout);
        idleUntil(() -> trimButton.getVisibility() == View.VISIBLE);
        touchCentre(trimButton);
        // A third trimmed off the first photo's start and confirmed.
        trimAThirdOffTheStart(activity.findViewById(R.id.singleVideoClipLayout));
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        touchCentre(nextView(activity));
        Application app = RuntimeEnvironment.getApplication();
        // The muxing service is bound before the publish screen is built.
        com.baidu.ugc.publish.activity.PublishActivityTest.bindTheMuxingService();
        ActivityController<PublishActivity> publish =
                Robolectric.buildActivity(PublishActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The change-cover entry starts the cover screen, whose Intent the publish activity's
        // shadow records.
        touchCentre(publish.get().findViewById(R.id.change_cover));
        Intent cover = shadowOf(publish.get()).getNextStartedActivity();
        // The publish screen is destroyed once its Intent has been taken, so it does not stay open
        // into later tests.
        publish.destroy();
        return cover;
    }

    /**
     * The cover screen's frame strip touched at the given part of its width right of its centre and Save touched: the
     * cover_percent saved.
     */
    private static double savedCoverPercent(PreViewPickCoverView coverView, float part) throws Exception {
        View strip = coverView.findViewById(R.id.pick_cover_recycler_view);
        // The offset is horizontal from the strip's centre, as a part of its width.
        ShownControls.press(strip, strip.getWidth() * part);
        touchCentre(coverView.findViewById(R.id.iv_save));
        VideoDraftBean draft = DraftManager.getInstance().getBackupDraft();
        // the saved cover's edit state is written before its source
        idleUntil(() -> "manual".equals(draft.getCoverFrom()) && draft.getCoverEditInfo() != null);
        // The percent is read from the draft's cover edit info JSON.
        return new JSONObject(draft.getCoverEditInfo()).getDouble("cover_percent");
    }

    /** The cover screen started with intent, once its panel is up. */
    private static PreViewPickCoverView coverPanel(Intent cover) throws InterruptedException {
        // Builds a new cover screen on every call, then waits for its panel in the window.
        return UgcSelectCoverActivityTest.waitForCoverPanel(Robolectric.buildActivity(
                UgcSelectCoverActivity.class, cover).setup().get().getWindow().getDecorView());
    }

    /** The open trim bar's left handle dragged a third of the bar in and the trim confirmed (its alert answered). */
    private static void trimAThirdOffTheStart(VideoClipLayout bar) {
        // The left handle sits at the bar's left padding and is dragged a third of the bar's width
        // to the right.
        dragFrom(bar, bar.getPaddingLeft(), bar.getWidth() / 3f);
        // layout_right confirms the trim.
        touchCentre(((View) bar.getParent()).findViewById(R.id.layout_right));
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert is answered only when it is up; it does not open on every trim.
        if (alert != null && alert.isShowing()) {
            touchCentre(alert.findViewById(R.id.ugc_capture_common_dialog_okbtn));
        }
    }

    /** A finger put down on the window at x of the view (on its middle line), moved dx to the right and lifted. */
    private static void dragFrom(View view, float x, float dx) {
        int[] at = new int[2];
        // Window coordinates are used, so x is given relative to the view's left edge.
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent to the root view, so hit testing picks the view under the finger as a real touch
        // would.
        View window = view.getRootView();
        // Down, a move after 50 ms and an up after 100 ms, all on the view's middle line.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + x + dx, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The AR engine made ready as the host's start does (its folder keeps filter packs). */
    private static Application readyTheEngine() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // 100,000 free blocks on the data directory, so downloads have room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        common.network.download.DownloadManager.init(app);
        // The host's start, which also brings up the AR engine.
        com.baidu.ugc.Capture.init(app);
        // Waits until the engine reports that it is available; filter packs go into its folder.
        TestNetwork.waitUntil(com.baidu.ugc.ar.ArContext::isAvailable);
        return app;
    }

    /** The server's filter list holds one filter, id, whose pack (a colour table) comes from the backend. */
    private void serveOneFilter(String id, String name) throws Exception {
        // The pack's config names /lut.png as its source file, and the zip holds an entry by that
        // name.
        final byte[] zip = zip("filter_config.json", "{\"filter_group_set\":[{\"mix_target\":"
                + "{\"pass_list\":[{\"source_file\":\"/lut.png\"}]}}]}", "lut.png", "png");
        // The zip is served at /<id>.zip, the same URL the filter's "file" field gives.
        backend.registerPath("/" + id + ".zip", call -> zip);
        // A single filter with no "None" entry, so the panel's list has exactly one row.
        backend.register("filterList", call -> new JSONObject().put("sign", "s-" + id).put("filter", new JSONArray()
                .put(new JSONObject().put("catName", "Natural").put("catId", "c1").put("list", new JSONArray()
                        .put(filter(id, name).put("file", backend.baseUrl() + id + ".zip"))))));
        // Fresh requests, so the filter list is fetched from this backend.
        TestNetwork.freshRequests();
    }

    /** The filter panel opened by touch and its one filter touched; answers the panel once the preview renders it. */
    private Dialog pickTheOnlyFilterByTouch(UgcVideoPreviewActivity activity) throws Exception {
        touchCentre(activity.findViewById(R.id.choose_filter_layout));
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView list = panel.findViewById(R.id.ugc_capture_filter);
        // The single row is bound before it is touched.
        idleUntil(() -> list.getChildCount() == 1);
        touchCentre(list.getChildAt(0));
        // The panel is handed back only once the preview renders the pack's lut.png.
        idleUntil(() -> activity.getPlayer().getFilterPath() != null && activity.getPlayer().getFilterPath().endsWith("lut.png"));
        return panel;
    }

    private static JSONObject filter(String id, String name) throws Exception {
        // The filter's "param" is its id, and its "effect" is 80, the 0.8 strength the strength
        // tests compare against.
        return new JSONObject().put("id", id).put("name", name).put("param", id).put("cat_id", "c1").put("effect", 80);
    }

    /** A zip of the given entries: name, text, name, text, ... */
    private static byte[] zip(String... entries) throws Exception {
        // Entries come in name and text pairs; an odd count would run past the end of the array at
        // entries[i + 1].
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new java.util.zip.ZipEntry(entries[i]));
                // Each text is written as UTF-8 bytes.
                out.write(entries[i + 1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A recorded clip on the edit screen with its effect panel open (while the effects still load
     * the entry shows the loading view; the user taps again once it is gone); returns the effect strip.
     */
    private RecyclerView openEffectPanel(UgcVideoPreviewActivity[] screen, String name, VideoEffectData saved) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video(name, 6000);
        UgcVideoPreviewActivity activity;
        // With no saved effects, a new recording; with saved effects, a draft-box draft that
        // carries them.
        if (saved == null) {
            recordedDraft("ef-", clip);
            activity = openByRoute(clip);
        } else {
            // a draft of the draft box, saved with its effects, opened on an editing copy
            draftBoxDraft("ef-" + System.nanoTime(), clip, saved);
            activity = openDraftBoxByRoute(clip).get();
        }
        // A final copy for the lambda below, which needs an effectively final variable.
        UgcVideoPreviewActivity opened = activity;
        screen[0] = activity;
        TestNetwork.waitUntil(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            // The entry is clicked only when no loading dialog is up; the user taps again once the
            // loading view is gone.
            if (loading == null || !loading.isShowing()) {
                opened.findViewById(R.id.ugc_capture_effect_container).performClick();
            }
            // 300 ms of looper time per round, so the panel's opening work can finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            View shown = opened.findViewById(R.id.view_select_filter);
            return shown != null && shown.isShown();
        });
        RecyclerView effects = findFirst((ViewGroup) opened.findViewById(R.id.view_select_filter), RecyclerView.class);
        // Laid out at 1080x200 so the strip binds view holders for its first effects.
        layOut(effects, 1080, 200);
        return effects;
    }

    /** On a 360x640 dp phone the edit screen's entries show, and its effect panel opens in full with close and save. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void controlsShowAndTheEffectPanelOpensWithCloseAndSave() throws Exception {
        UgcVideoPreviewActivity[] screen = new UgcVideoPreviewActivity[1];
        openEffectPanel(screen, "controls.mp4", null);
        // 500 ms of looper time, so the panel's animation ends before its buttons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ShownControls.assertShown(screen[0].findViewById(R.id.iv_effect_close), screen[0].findViewById(R.id.iv_effect_save));
        // Closing the unchanged panel brings back the screen's entries listed below.
        ShownControls.press(screen[0].findViewById(R.id.iv_effect_close), 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ShownControls.assertShown(screen[0].findViewById(R.id.iv_back), screen[0].findViewById(R.id.ugc_capture_preview_back_text),
                screen[0].findViewById(R.id.ugc_capture_preview_cancel), screen[0].findViewById(R.id.ugc_capture_sticker),
                screen[0].findViewById(R.id.ugc_capture_iv), screen[0].findViewById(R.id.img_filter),
                screen[0].findViewById(R.id.tv_filter));
    }

    /**
     * At 360x640 and 360x780 dp, with a video and with photos, each entry of the edit screen shows
     * in its own place and a touch at its centre does its work; a panel closed as a user closes it
     * leaves the other entries (and cancel) in place, and a video opened after photos still plays.
     */
    @Test
    public void eachEntryTakesATouchAtItsCentreAndDoesItsWork() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        Application app = RuntimeEnvironment.getApplication();
        File clip = video("entries.mp4", 6000);
        try {
            for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
                // Each pass sets a screen size and forgets the cached one, so the screen lays out
                // for that size.
                RuntimeEnvironment.setQualifiers(size);
                forgetScreenSize();
                // Picture names carry the size, so newFile does not meet a name used in the
                // earlier pass.
                DraftManager.getInstance().assignCurrentDraft(albumDraft("en-", albumPhotos(size + "a.jpg", size + "b.jpg")));
                UgcVideoPreviewActivity photos = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                        launchAlbumPreview()).setup().windowFocusChanged(true).get();
                // The beauty entry opens a BeautyDialog.
                touchCentre(photos.findViewById(R.id.choose_beautiful_layout));
                assertTrue(ShadowDialog.getLatestDialog() instanceof com.baidu.ugc.ui.dialog.BeautyDialog
                        && ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().onBackPressed();
                touchCentre(photos.findViewById(R.id.ugc_capture_theme));
                assertEquals(View.VISIBLE, onScreen(photos, SelectPhotoThemeLayout.class).getVisibility());
                // the theme panel closed with back leaves the other entries in place
                photos.onBackPressed();
                touchCentre(photos.findViewById(R.id.ugc_capture_subtitle));
                assertEquals(View.VISIBLE, onScreen(photos, SubtitleEditLayout.class).getVisibility());
                photos.onBackPressed();
                // Back from the pictures finishes that screen.
                touchCentre(photos.findViewById(R.id.ugc_capture_preview_back_layout));
                assertTrue(photos.isFinishing());

                // the photos screen cleared the task files: the clip a video screen edited before is kept and plays
                recordedDraft("en-", clip);
                UgcVideoPreviewActivity video = openByRoute(clip);
                // The player exists once the clip plays.
                idleUntil(() -> video.getPlayer() != null);
                PreviewBelowToolsView below = video.findViewById(R.id.preview_below_tools_view);
                touchCentre(below.getSaveDraftView());
                // Save draft shows the saved toast.
                assertEquals(app.getString(R.string.ugc_draft_save_toast), ShadowToast.getTextOfLatestToast());
                touchCentre(below.getPreviewNextView());
                // Next leads to publish. The disk was given 1,048,576 free blocks at the start of
                // the test.
                assertEquals(PublishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                touchCentre(video.findViewById(R.id.choose_filter_layout));
                assertTrue(ShadowDialog.getLatestDialog() instanceof FilterDialog && ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().onBackPressed();
                // cancel is back after the filter panel; on the saved draft it asks before leaving
                touchCentre(video.findViewById(R.id.ugc_capture_preview_cancel));
                assertTrue(ShadowDialog.getLatestDialog() instanceof com.baidu.ugc.ui.module.EditDraftCancelDialog
                        && ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().onBackPressed();
                touchCentre(video.findViewById(R.id.ugc_capture_sticker));
                assertEquals(View.VISIBLE, onScreen(video, StickerEditLayout.class).getVisibility());
                video.onBackPressed();
                touchCentre(video.findViewById(R.id.ugc_capture_subtitle));
                assertEquals(View.VISIBLE, onScreen(video, SubtitleEditLayout.class).getVisibility());
                video.onBackPressed();
                touchCentre(video.findViewById(R.id.ugc_capture_effect_container));
                assertTrue(video.findViewById(R.id.view_select_filter).isShown());
                // saved, the panel closes (and stops its progress timer, which the next tests would get)
                touchCentre(video.findViewById(R.id.iv_effect_save));
                assertFalse(video.findViewById(R.id.view_select_filter).isShown());
            }
        } finally {
            forgetScreenSize();
        }
    }

    /** At 360x640 dp the sticker, subtitle and effect panels each hide the screen's entries while open; closed, the entries are back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPanelOpenedInThePreviewFrameHidesTheEntriesUntilItCloses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("hides.mp4", 6000);
        recordedDraft("hi-", clip);
        UgcVideoPreviewActivity video = openByRoute(clip);
        PreviewBelowToolsView below = video.findViewById(R.id.preview_below_tools_view);
        // The entries that must hide while a panel is open and come back once it closes.
        View[] entries = {video.findViewById(R.id.ugc_capture_effect_container), below.getSaveDraftView(), below.getPreviewNextView(),
                video.findViewById(R.id.choose_filter_layout), video.findViewById(R.id.ugc_capture_sticker),
                video.findViewById(R.id.ugc_capture_subtitle), video.findViewById(R.id.ugc_capture_preview_cancel)};
        for (int entry : new int[] {R.id.ugc_capture_sticker, R.id.ugc_capture_subtitle, R.id.ugc_capture_effect_container}) {
            touchCentre(video.findViewById(entry));
            for (View shown : entries) {
                // The message names the open panel and the entry that still shows.
                assertFalse(video.getResources().getResourceEntryName(entry) + " open, " + shown + " shows", shown.isShown());
            }
            // The effect panel is closed with its own close button; the other panels close with
            // back.
            if (entry == R.id.ugc_capture_effect_container) {
                touchCentre(video.findViewById(R.id.iv_effect_close));
            } else {
                video.onBackPressed();
            }
            // 1000 ms of looper time, so the closing animations end before the entries are
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
            ShownControls.assertShown(entries);
        }
    }

    /** At 360x640 and 360x780 dp the top "next", which has no action, is out of sight; the bottom Next shows. */
    @Test
    public void theTopNextIsOutOfSight() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("topnext.mp4", 6000);
        try {
            for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
                RuntimeEnvironment.setQualifiers(size);
                forgetScreenSize();
                recordedDraft("tn-", clip);
                UgcVideoPreviewActivity video = openByRoute(clip);
                // 1000 ms of looper time, so the layout settles before the check.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
                // The message is the size, so a failure names the screen it happened on.
                assertFalse(size, video.findViewById(R.id.ugc_capture_preview_next).isShown());
                ShownControls.assertShown(nextView(video));
            }
        } finally {
            forgetScreenSize();
        }
    }

    /** A finger put down and lifted at the centre of the shown view, given to the view's window. */
    private static void touchCentre(View view) {
        // 1000 ms of looper time before the touch, so animations are over and the view is in its
        // place, and another 1000 ms after, so its work is done.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        ShownControls.assertShown(view);
        ShownControls.press(view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
    }

    /** The effect held down at its centre, through the window, for the time while the video plays. */
    private static void hold(View effect, long ms) {
        int[] at = new int[2];
        // Window coordinates, since the events go through the root view.
        effect.getLocationInWindow(at);
        float x = at[0] + effect.getWidth() / 2f;
        float y = at[1] + effect.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        effect.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down for ms of looper time while the video plays.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        // The up event uses the uptime now, after the hold.
        effect.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a fresh install two effects held on the panel reach the draft with their types and times (the packs ship). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoShippedEffectsHeldOnThePanelAreSavedWithTheirTypesAndTimes() throws Exception {
        UgcVideoPreviewActivity[] screen = new UgcVideoPreviewActivity[1];
        RecyclerView effects = openEffectPanel(screen, "two.mp4", null);
        // The first two effects on the strip.
        View first = effects.findViewHolderForAdapterPosition(0).itemView;
        View second = effects.findViewHolderForAdapterPosition(1).itemView;
        ShownControls.assertShown(first, second);
        hold(first, 1000);
        hold(second, 1500);
        // Save writes the held effects into the current draft.
        ShownControls.press(screen[0].findViewById(R.id.iv_effect_save), 0);
        List<BaseEffect> kept = VideoEffectData.parse(DraftManager.getInstance().getCurrentDraft().getEffectData()).getMagicEffectList();
        assertEquals(2, kept.size());
        // The first effect is SOUL_OUT; the second is some other real effect type.
        assertEquals(EffectType.SOUL_OUT, kept.get(0).effectType);
        assertNotEquals(EffectType.NO, kept.get(1).effectType);
        assertNotEquals(kept.get(0).effectType, kept.get(1).effectType);
        // Each effect lasts about as long as it was held, within 300 ms: 1000 and 1500.
        assertEquals(1000, kept.get(0).endTime - kept.get(0).startTime, 300);
        assertEquals(1500, kept.get(1).endTime - kept.get(1).startTime, 300);
        // The second effect starts after the first ends, since they were held one after the other.
        assertTrue(kept.get(1).startTime >= kept.get(0).endTime);
    }

    @Test
    public void anEffectHeldOnTheEffectPanelIsRenderedAndSavedToTheDraft() throws Exception {
        UgcVideoPreviewActivity[] screen = new UgcVideoPreviewActivity[1];
        RecyclerView effects = openEffectPanel(screen, "effect.mp4", null);
        UgcVideoPreviewActivity activity = screen[0];
        // the first effect held for a second and a half while the video plays
        View first = effects.findViewHolderForAdapterPosition(0).itemView;
        // The count before, so the hold must add exactly one segment.
        int before = activity.getPlayer().getEffectSegments().size();
        long t = SystemClock.uptimeMillis();
        // Sent straight to the item view at (10, 10) in its own coordinates, not through the
        // window.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // The video plays while the effect is held.
        assertTrue(activity.getPlayer().isPlaying());
        assertEquals(before + 1, activity.getPlayer().getEffectSegments().size());
        first.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Lifting the finger pauses the video.
        assertFalse(activity.getPlayer().isPlaying());

        activity.findViewById(R.id.iv_effect_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoEffectData kept = VideoEffectData.parse(DraftManager.getInstance().getCurrentDraft().getEffectData());
        assertNotNull(kept);
        BaseEffect held = kept.getLast();
        assertEquals(EffectType.SOUL_OUT, held.effectType);
        // Held for 1500 ms, the saved effect lasts about 1200 ms, within 300.
        assertEquals(1200, held.endTime - held.startTime, 300);
    }

    @Test
    public void aDraftOpenedAgainKeepsItsEffect() throws Exception {
        VideoEffectData saved = new VideoEffectData();
        BaseEffect effect = new BaseEffect();
        effect.baseType = 1;
        effect.effectType = EffectType.SOUL_OUT;
        // The saved effect runs from 1000 to 2500 ms, 1500 ms long.
        effect.startTime = 1000;
        effect.endTime = 2500;
        saved.getMagicEffectList().add(effect);
        UgcVideoPreviewActivity[] screen = new UgcVideoPreviewActivity[1];
        openEffectPanel(screen, "again.mp4", saved);
        // the panel shows the saved effect over the video; saved unchanged, the draft keeps just it
        List<com.baidu.minivideo.effect.core.vlogedit.MediaSegment> segments = screen[0].getPlayer().getEffectSegments();
        // The player shows exactly the one saved effect.
        assertEquals(1, segments.size());
        assertEquals("soul_out", segments.get(0).mediaAEffect.name);
        screen[0].findViewById(R.id.iv_effect_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The draft-box draft is read from its backup copy.
        VideoEffectData kept = VideoEffectData.parse(DraftManager.getInstance().getBackupDraft().getEffectData());
        assertEquals(1, kept.getMagicEffectList().size());
        assertEquals(EffectType.SOUL_OUT, kept.getLast().effectType);
        // Saved unchanged, the effect keeps exactly 1500 ms.
        assertEquals(1500, kept.getLast().endTime - kept.getLast().startTime);
        // the draft box is left empty for the other tests
        DraftManager.getInstance().deleteDraft(DraftManager.getInstance().getBackupDraft().getDraftName(), true);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void closingTheEffectPanelUnchangedAsksNothing() throws Exception {
        UgcVideoPreviewActivity[] screen = new UgcVideoPreviewActivity[1];
        openEffectPanel(screen, "unchanged.mp4", null);
        // Closed with no new effect, no dialog asks.
        ShownControls.press(screen[0].findViewById(R.id.iv_effect_close), 0);
        assertFalse(screen[0].findViewById(R.id.view_select_filter).isShown());
        Dialog ask = ShadowDialog.getLatestDialog();
        // A null latest dialog also counts as nothing asking.
        assertTrue(ask == null || !ask.isShowing());
    }

    @Test
    public void closingTheEffectPanelAndDiscardingTakesTheNewEffectOffAgain() throws Exception {
        UgcVideoPreviewActivity[] screen = new UgcVideoPreviewActivity[1];
        RecyclerView effects = openEffectPanel(screen, "discard.mp4", null);
        UgcVideoPreviewActivity activity = screen[0];
        int before = activity.getPlayer().getEffectSegments().size();
        // The draft's effect data before the hold, for comparing after the discard.
        String draftBefore = DraftManager.getInstance().getCurrentDraft().getEffectData();
        hold(effects.findViewHolderForAdapterPosition(0).itemView, 1000);
        assertEquals(before + 1, activity.getPlayer().getEffectSegments().size());

        // closed with the effect unsaved: the panel asks, and discarding takes it off
        activity.findViewById(R.id.iv_effect_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.ugc_capture_common_dialog_okbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // The player is back to its segment count from before.
        assertEquals(before, activity.getPlayer().getEffectSegments().size());
        VideoEffectData kept = VideoEffectData.parse(DraftManager.getInstance().getCurrentDraft().getEffectData());
        VideoEffectData was = VideoEffectData.parse(draftBefore);
        // A missing effect list counts as 0 on both sides.
        assertEquals(was == null ? 0 : was.getMagicEffectList().size(), kept == null ? 0 : kept.getMagicEffectList().size());
    }

    @Test
    public void aTemplatePickedOnTheThemePanelLaysOutThePicturesAndIsKeptWithTheDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        common.network.download.DownloadManager.init(app);
        // the server's theme list: one template theme, its pack a zip whose config lays the pictures out
        byte[] pack = zip("config.json", "{\"trackConfig\":{\"id\":\"tpl-1\"}}");
        backend.registerPath("/tpl-1.zip", call -> pack);
        // theme_sign is made with nanoTime on every answer, so it differs each time.
        backend.register("camera/themedata", call -> new JSONObject().put("theme_sign", "t-" + System.nanoTime())
                .put("list", new JSONArray().put(new JSONObject().put("name", "Hot").put("type", 1).put("data",
                        new JSONArray().put(new JSONObject().put("id", "tpl-1").put("name", "Tpl").put("type", 0)
                                .put("file", backend.baseUrl() + "tpl-1.zip"))))));
        // The cached theme list is removed, so the panel loads the server's list.
        new File(CachePaths.getCacheSubdir("network"), "theme_data_cache").delete();
        DraftManager.getInstance().assignCurrentDraft(albumDraft("tp-", albumPhotos("t1.jpg", "t2.jpg")));
        String oldBase = TestBaseUrl.swap("");
        try {
            Intent intent = launchAlbumPreview();
            UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, intent)
                    .setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idle();

            // the theme entry opens its panel, which loads the server's themes
            activity.findViewById(R.id.ugc_capture_theme).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SelectPhotoThemeLayout themes = onScreen(activity, SelectPhotoThemeLayout.class);
            // The panel shows the server's theme.
            idleUntil(() -> !themes.getShownThemes().isEmpty());
            assertEquals("tpl-1", themes.getShownThemes().get(0).id);
            // tapped, its pack comes down and the preview lays the pictures out by it
            layOut(activity.findViewById(R.id.root_container), 720, 1280);
            ((RecyclerView) themes.findViewById(R.id.select_recycler)).getChildAt(0).performClick();
            // Its pack comes down, and the player lays the pictures out with the "tpl-1" track
            // config.
            idleUntil(() -> activity.getPlayer().getTrackConfig() != null && "tpl-1".equals(activity.getPlayer().getTrackConfig().id));
            // iv_save keeps the theme and closes the panel.
            themes.findViewById(R.id.iv_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(themes.getVisibility() != View.VISIBLE);

            // saved as a draft, the draft keeps the template's layout and the theme
            ((PreviewBelowToolsView) activity.findViewById(R.id.preview_below_tools_view)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String kept = DraftManager.getInstance().getCurrentDraft().getLocalAlbumEditThemeData();
            assertNotNull(kept);
            // The edit theme data holds the template's id.
            assertTrue(kept.contains("tpl-1"));
            assertEquals("tpl-1", com.baidu.ugc.editvideo.record.entity.EffectInfo.parse(
                    DraftManager.getInstance().getCurrentDraft().getLocalAlbumThemeData()).id);

            // opened again, the draft's theme is the one the panel shows picked
            UgcVideoPreviewActivity again = Robolectric.buildActivity(UgcVideoPreviewActivity.class, intent)
                    .setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tpl-1", again.getPlayer().getTrackConfig().id);
            again.findViewById(R.id.ugc_capture_theme).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SelectPhotoThemeLayout reopened = onScreen(again, SelectPhotoThemeLayout.class);
            // The reopened panel shows the saved theme as the one picked.
            assertEquals("tpl-1", reopened.getCurrentPhotoThemeBean().id);
        } finally {
            TestBaseUrl.swap(oldBase);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cancelOnTheThemePanelTakesThePickedThemeOffThePreviewAndTheDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        common.network.download.DownloadManager.init(RuntimeEnvironment.getApplication());
        // Its config names the track config "tpl-2".
        byte[] pack = zip("config.json", "{\"trackConfig\":{\"id\":\"tpl-2\"}}");
        backend.registerPath("/tpl-2.zip", call -> pack);
        backend.register("camera/themedata", call -> new JSONObject().put("theme_sign", "c-" + System.nanoTime())
                .put("list", new JSONArray().put(new JSONObject().put("name", "Hot").put("type", 1).put("data",
                        new JSONArray().put(new JSONObject().put("id", "tpl-2").put("name", "Tpl").put("type", 0)
                                .put("file", backend.baseUrl() + "tpl-2.zip"))))));
        // The cached theme list is removed, so the panel loads it fresh.
        new File(CachePaths.getCacheSubdir("network"), "theme_data_cache").delete();
        DraftManager.getInstance().assignCurrentDraft(albumDraft("tc-", albumPhotos("k1.jpg", "k2.jpg")));
        String oldBase = TestBaseUrl.swap("");
        try {
            UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, launchAlbumPreview())
                    .setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idle();
            ShownControls.press(activity.findViewById(R.id.ugc_capture_theme), 0);
            SelectPhotoThemeLayout themes = onScreen(activity, SelectPhotoThemeLayout.class);
            idleUntil(() -> !themes.getShownThemes().isEmpty());
            // the server's theme tapped lays the pictures out; cancel brings back the plain pictures
            ShownControls.press(((RecyclerView) themes.findViewById(R.id.select_recycler)).getChildAt(0), 0);
            // The picked theme lays the pictures out.
            idleUntil(() -> activity.getPlayer().getTrackConfig() != null);
            ShownControls.press(themes.findViewById(R.id.iv_close), 0);
            // Close takes the theme off, and the player has no track config.
            assertNull(activity.getPlayer().getTrackConfig());
            // saved as a draft, the draft keeps no theme
            ShownControls.press(((PreviewBelowToolsView) activity.findViewById(R.id.preview_below_tools_view)).getSaveDraftView(), 0);
            VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
            // Saved as a draft, the draft has no theme data.
            assertNull(draft.getLocalAlbumThemeData());
            // String.valueOf turns a null into "null", so a missing edit theme passes as well.
            assertFalse(String.valueOf(draft.getLocalAlbumEditThemeData()).contains("tpl-2"));
        } finally {
            TestBaseUrl.swap(oldBase);
        }
    }

    /**
     * At 360x640 and 360x780 dp: photos saved with a theme, their saved draft reopened as the draft box opens it
     * (a cover made already), another theme picked and Save draft pressed: reopened again, the second theme is applied.
     */
    @Test
    public void aThemePickedOnAReopenedDraftAndSavedIsTheOneItReopensWith() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        common.network.download.DownloadManager.init(RuntimeEnvironment.getApplication());
        JSONArray list = new JSONArray();
        // Two template themes, each with its own pack whose config names its id.
        for (String id : new String[] {"tpl-x", "tpl-y"}) {
            byte[] pack = zip("config.json", "{\"trackConfig\":{\"id\":\"" + id + "\"}}");
            backend.registerPath("/" + id + ".zip", call -> pack);
            list.put(new JSONObject().put("id", id).put("name", id).put("type", 0).put("file", backend.baseUrl() + id + ".zip"));
        }
        backend.register("camera/themedata", call -> new JSONObject().put("theme_sign", "r-" + System.nanoTime())
                .put("list", new JSONArray().put(new JSONObject().put("name", "Hot").put("type", 1).put("data", list))));
        new File(CachePaths.getCacheSubdir("network"), "theme_data_cache").delete();
        // This DraftManager, from another package, reads the stored draft rows.
        com.baidu.ugc.draft.DraftManager rows = com.baidu.ugc.draft.DraftManager.getInstance(RuntimeEnvironment.getApplication());
        String oldBase = TestBaseUrl.swap("");
        try {
            for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
                RuntimeEnvironment.setQualifiers(size);
                VideoDraftBean draft = albumDraft("re-", albumPhotos(size + "1.jpg", size + "2.jpg"));
                // First pass: the album opens the draft and "tpl-x" is picked. Second pass: the
                // saved row is opened as the draft box opens it and "tpl-y" is picked. The null
                // pass only opens it again and checks.
                for (String id : new String[] {"tpl-x", "tpl-y", null}) {
                    // the new draft from the album, then the draft as its row was saved, opened as the draft box opens it
                    DraftManager.getInstance().assignCurrentDraft(draft);
                    // Every pass but the first opens the preview as the draft box does.
                    if (!"tpl-x".equals(id)) {
                        com.baidu.ugc.draft.verify.DraftLauncher.openPreview(RuntimeEnvironment.getApplication(),
                                UgcSdk.getInstance().getStartData(), "draft_box");
                    }
                    // The first pass uses the album launch; the others take the Intent that
                    // openPreview started.
                    Intent open = "tpl-x".equals(id) ? launchAlbumPreview() : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, open)
                            .setup().windowFocusChanged(true).get();
                    shadowOf(Looper.getMainLooper()).idle();
                    if (id == null) {
                        // The last open must apply "tpl-y", the second theme picked.
                        assertTrue(String.valueOf(activity.getPlayer().getEditThemeData("draft")).contains("tpl-y"));
                        break;
                    }
                    ShownControls.press(activity.findViewById(R.id.ugc_capture_theme), 0);
                    SelectPhotoThemeLayout themes = onScreen(activity, SelectPhotoThemeLayout.class);
                    idleUntil(() -> themes.getShownThemes().size() == 2);
                    // Row 0 is "tpl-x" and row 1 is "tpl-y".
                    ShownControls.press(((RecyclerView) themes.findViewById(R.id.select_recycler)).getChildAt("tpl-x".equals(id) ? 0 : 1), 0);
                    // Waits until the player lays the pictures out with the picked theme.
                    idleUntil(() -> activity.getPlayer().getTrackConfig() != null && id.equals(activity.getPlayer().getTrackConfig().id));
                    ShownControls.press(themes.findViewById(R.id.iv_save), 0);
                    ShownControls.press(((PreviewBelowToolsView) activity.findViewById(R.id.preview_below_tools_view)).getSaveDraftView(), 0);
                    // the row as saved, once written
                    long end = System.currentTimeMillis() + 5000;
                    // Polls the stored row for up to 5000 ms, until it has a cover and the picked
                    // theme. The next pass makes that row current.
                    do {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(20);
                        draft = rows.getDraftByName(draft.getDraftName());
                    } while (System.currentTimeMillis() < end && !(draft.getCoverPath() != null
                            && String.valueOf(draft.getLocalAlbumEditThemeData()).contains(id)));
                }
            }
        } finally {
            TestBaseUrl.swap(oldBase);
        }
    }

    @Test
    public void aBeautyLevelSetOnTheBeautyPanelReachesThePreviewAndIsKeptInTheDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the server's beauty section for the edit screen: one group, "Natural"
        com.baidu.ugc.ar.duar.DuBeautyGroupEntity natural = new com.baidu.ugc.ar.duar.DuBeautyGroupEntity(2, "Natural", 0, 0f, null, null);
        natural.addBeautyValue(new com.baidu.ugc.ar.duar.DuBeautyEntity(0, "smooth", 0, 0.4f,
                com.baidu.minivideo.arface.bean.BeautyType.smooth, null));
        natural.addBeautyValue(new com.baidu.ugc.ar.duar.DuBeautyEntity(1, "whiten", 0, 0.3f,
                com.baidu.minivideo.arface.bean.BeautyType.whiten, null));
        // Fed in as the server's answer, with a new sign, so the screen's beauty list is built
        // from it.
        com.baidu.ugc.ar.duar.FacialBeautyDataManager.getInstance().onRequest(new JSONObject()
                .put("sign", "b-" + System.nanoTime()).put("data", new JSONArray().put(natural.toJson())));
        File clip = video("beauty.mp4", 6000);
        recordedDraft("be-", clip);
        UgcVideoPreviewActivity activity = openByRoute(clip);

        activity.findViewById(R.id.choose_beautiful_layout).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView groups = panel.findViewById(R.id.beauty_select_rv);
        // At least two groups; the served one is the last.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() >= 2);
        layOut(groups, 1080, 300);
        int last = groups.getAdapter().getItemCount() - 1;
        // the group picked, then tapped again: its items open
        groups.findViewHolderForAdapterPosition(last).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        groups.findViewHolderForAdapterPosition(last).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = panel.findViewById(R.id.face_edit_layout);
        RecyclerView items = detail.findViewById(R.id.list_rc);
        // the group's items are read on a pool thread and bound through the main looper
        idleUntil(() -> items.getAdapter().getItemCount() > 0);
        layOut(items, 1080, 300);
        // The last item is whiten.
        items.findViewHolderForAdapterPosition(items.getAdapter().getItemCount() - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.baidu.ugc.ui.widget.TopTipSeekBar bar = detail.findViewById(R.id.value_seekbar);
        // The listener calls are made by hand, as a drag makes them, because setProgress alone
        // does not mark the change as the user's.
        bar.onStartTrackingTouch(bar);
        bar.setProgress(75);
        bar.onProgressChanged(bar, 75, true);
        bar.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();

        com.baidu.ugc.editor.track.segment.ArMediaSegment renderer = arSegment(activity);
        // Progress 75 reaches the renderer as 0.75.
        assertEquals(0.75f, (Float) renderer.getBeautyValue(com.baidu.minivideo.arface.bean.BeautyType.whiten), 1e-6);
        String kept = DraftManager.getInstance().getCurrentDraft().getBeautyData();
        assertNotNull(kept);
        com.baidu.ugc.ar.duar.DuBeautyGroupEntity saved = new com.baidu.ugc.ar.duar.DuBeautyGroupEntity();
        saved.parse(new JSONObject(kept));
        // The draft keeps whiten, value index 1, at 0.75.
        assertEquals(0.75f, saved.getBeautyValues().get(1).getValue(), 1e-6);

        // the draft reopened from the draft box: once the screen's beauty list is in, its level is on the new preview
        UgcConfig.entryType = 2;
        DraftManager.getInstance().assignBackupDraft(DraftManager.getInstance().getCurrentDraft());
        UgcVideoPreviewActivity again = openDraftBoxByRoute(clip).get();
        // 600 ms of looper time, so the beauty list loads and its level is applied.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        renderer = arSegment(again);
        assertEquals(0.75f, (Float) renderer.getBeautyValue(com.baidu.minivideo.arface.bean.BeautyType.whiten), 1e-6);
    }

    @Test
    public void withNoServerBeautyListThePanelListsTheShippedGroupsAndALevelIsKeptInTheDraft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Forgets the server beauty lists, so the panel lists only the groups that ship with the
        // app.
        UgcVideoCaptureActivityTest.forgetBeautyLists();
        File clip = video("shipped.mp4", 6000);
        recordedDraft("sb-", clip);
        UgcVideoPreviewActivity activity = openByRoute(clip);
        // the entry has no size on this screen (an empty layout), so it is clicked as the other beauty test does
        activity.findViewById(R.id.choose_beautiful_layout).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView groups = panel.findViewById(R.id.beauty_select_rv);
        // Five groups are shipped.
        idleUntil(() -> groups.getAdapter().getItemCount() == 5);
        // after none and the default: "自然" picked, then tapped again; its first item's (美白) level dragged
        UgcVideoCaptureActivityTest.touchRow(panel, groups, 2);
        UgcVideoCaptureActivityTest.touchRow(panel, groups, 2);
        RecyclerView items = panel.findViewById(R.id.face_edit_layout).findViewById(R.id.list_rc);
        UgcVideoCaptureActivityTest.touchRow(panel, items, 1);
        android.widget.SeekBar level = panel.findViewById(R.id.value_seekbar);
        // The level starts at 40.
        assertEquals(40, level.getProgress());
        // drag returns the value the bar was set to, and the draft must keep it.
        float set = UgcVideoCaptureActivityTest.drag(level);

        com.baidu.ugc.ar.duar.DuBeautyGroupEntity saved = new com.baidu.ugc.ar.duar.DuBeautyGroupEntity();
        saved.parse(new JSONObject(DraftManager.getInstance().getCurrentDraft().getBeautyData()));
        // The kept group is the shipped one picked.
        assertEquals("自然", saved.getName());
        assertEquals(set, saved.getBeautyValues().get(0).getValue(), 0.001f);
    }

    @Test
    public void aClosedEditScreenNoLongerTakesUpBeautySavedOnTheShootScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = video("closed.mp4", 6000);
        com.baidu.ugc.ar.duar.DuBeautyGroupEntity soft = new com.baidu.ugc.ar.duar.DuBeautyGroupEntity(3, "Soft", 0, 0f, null, null);
        soft.addBeautyValue(new com.baidu.ugc.ar.duar.DuBeautyEntity(1, "whiten", 0, 0.42f,
                com.baidu.minivideo.arface.bean.BeautyType.whiten, null));
        UgcConfig.entryType = 2;
        VideoDraftBean draft = DraftManager.getInstance().createDraft("cl-" + System.nanoTime(), "u-edit", 1, true);
        draft.setVideoPath(clip.getPath());
        draft.setBeautyData(soft.toJson().toString());
        // The draft is the backup copy being edited, carrying whiten 0.42.
        DraftManager.getInstance().assignBackupDraft(draft);
        ActivityController<UgcVideoPreviewActivity> screen = openDraftBoxByRoute(clip);
        com.baidu.ugc.editor.track.segment.ArMediaSegment renderer = arSegment(screen.get());
        boolean[] loaded = {false};
        // The probe only marks when the beauty data updates.
        com.baidu.ugc.ar.duar.OnDataChangedListener probe = new com.baidu.ugc.ar.duar.OnDataChangedListener() {
            @Override
            public void onCurrentDataChanged(com.baidu.ugc.ar.duar.IBeautyDataManage m, com.baidu.ugc.ar.duar.DuBeautyGroupEntity item) {
            }

            @Override
            public void onDataUpdate(com.baidu.ugc.ar.duar.IBeautyDataManage m, List<com.baidu.ugc.ar.duar.DuBeautyGroupEntity> list) {
                loaded[0] = true;
            }
        };
        // the screen's beauty list in and the draft's level applied
        com.baidu.ugc.ar.duar.FacialBeautyDataManager.getInstance().getPreviewData(probe);
        // Waits until the screen's beauty list is in.
        TestNetwork.waitUntil(() -> loaded[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The value the open screen rendered with, kept to compare against later.
        Object whiten = renderer.getBeautyValue(com.baidu.minivideo.arface.bean.BeautyType.whiten);
        loaded[0] = false;
        // the screen closed, the draft box draft is still the one edited, now with another level; a beauty
        // saved on the shoot screen, and the edit beauty list loaded again
        screen.pause().stop().destroy();
        DraftManager.getInstance().assignBackupDraft(draft);
        // The draft now asks for 0.9.
        soft.getBeautyValues().get(0).setValue(0.9f);
        draft.setBeautyData(soft.toJson().toString());
        try {
            // A beauty saved on the shoot screen.
            com.baidu.ugc.ar.duar.BeautyConfigStore.getInstance().saveMainConfig(soft);
            com.baidu.ugc.ar.duar.FacialBeautyDataManager.getInstance().onRequest(new JSONObject()
                    .put("sign", "c-" + System.nanoTime()).put("data", new JSONArray().put(soft.toJson())));
            com.baidu.ugc.ar.duar.FacialBeautyDataManager.getInstance().getPreviewData(probe);
            TestNetwork.waitUntil(() -> loaded[0]);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            // the closed screen's preview is left as it was
            assertEquals(whiten, renderer.getBeautyValue(com.baidu.minivideo.arface.bean.BeautyType.whiten));
        } finally {
            // The probe is unregistered and the beauty config store reset, so later tests start
            // clean.
            com.baidu.ugc.ar.duar.FacialBeautyDataManager.getInstance().unPreviewRegister(probe);
            com.baidu.ugc.ar.duar.BeautyConfigStore.getInstance().reset();
            com.baidu.ugc.ar.duar.BeautyConfigStore.getInstance().setSubConfig(null);
        }
    }

    /** The AR segment among the preview's effect processors (the last one, if more), or null. */
    private static com.baidu.ugc.editor.track.segment.ArMediaSegment arSegment(UgcVideoPreviewActivity activity) {
        com.baidu.ugc.editor.track.segment.ArMediaSegment renderer = null;
        // Keeps the last ArMediaSegment among the effect processors, or null when there is none.
        for (Object processor : ((com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView)
                activity.findViewById(R.id.ugc_capture_preview_video_view)).getEffectProcessors()) {
            if (processor instanceof com.baidu.ugc.editor.track.segment.ArMediaSegment) {
                renderer = (com.baidu.ugc.editor.track.segment.ArMediaSegment) processor;
            }
        }
        return renderer;
    }

    /** A finger put down and lifted on the view without moving. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (10, 10), 50 ms apart, with no move in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
