package com.baidu.ugc.sticker;

import common.ShownControls;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.richstickervideo.view.StickerEditLayout;
import com.baidu.ugc.richstickervideo.view.SubtitleEditLayout;
import com.baidu.ugc.richstickervideo.view.shaft.MultSubRichStickerLayout;
import com.baidu.ugc.richstickervideo.view.shaft.VideoShaft;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Backend;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;
import router.RouteRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subtitle and sticker panels of the edit screen, as the screen opens them from their entries
 * (SubtitleEditController, StickerEditController): a text is added, tapped, typed, timed on the
 * shaft and deleted; the draft's subtitles are timed and cleared and their style saved; a sticker
 * from the server's list is placed and timed; each lands in the draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditScreenPanelsTest {
    private static Backend backend;
    private String oldBase;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            TestNetwork.install();
        }
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        // an earlier test's requests may have fixed the API base on its own backend
        oldBase = TestBaseUrl.swap("");
        CaptureProvided.instance().setUser("u-edit");
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{}"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() throws Exception {
        styleCache().delete();
        TestBaseUrl.swap(oldBase);
        UgcConfig.entryType = 1;
        DraftManager.getInstance().resetCurrentDrafts();
    }

    /** The edit screen opened by its route on a recorded 6 s clip of a new draft. */
    private UgcVideoPreviewActivity openEditScreen() throws Exception {
        return openEditScreen(null);
    }

    private UgcVideoPreviewActivity openEditScreen(String subtitles) throws Exception {
        File clip = tmp.newFile("rec.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64 * 1024]);
        }
        String path = clip.getPath();
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        UgcConfig.entryType = 1;
        VideoDraftBean draft = DraftManager.getInstance().createDraft("sub-" + System.nanoTime(), "u-edit", 1, true);
        draft.setVideoPath(path);
        draft.setVideoSubtitleData(subtitles);
        DraftManager.getInstance().assignCurrentDraft(draft);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new RouteRequest("avrecorder://video/preview?tab=t&tag=g&upload_video_type=2&video_path=" + path).dispatch(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, started).setup()
                .windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The subtitle entry pressed: the panel that opens. */
    private static SubtitleEditLayout openPanel(UgcVideoPreviewActivity activity) {
        activity.findViewById(R.id.ugc_capture_subtitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubtitleEditLayout panel = findFirst((ViewGroup) activity.getWindow().getDecorView(), SubtitleEditLayout.class);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /** The panel's row of close, text tab, subtitle tab and confirm. */
    private static View tabRow(SubtitleEditLayout panel, int index) {
        return ((ViewGroup) panel.getChildAt(0)).getChildAt(index);
    }

    /** "next": the draft is saved on the way to publishing. */
    private static VideoDraftBean next(UgcVideoPreviewActivity activity) {
        ((PreviewBelowToolsView) activity.findViewById(R.id.preview_below_tools_view)).getPreviewNextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return DraftManager.getInstance().getCurrentDraft();
    }

    private static File styleCache() {
        return new File(CachePaths.getCacheSubdir("network"), "cover_edit_cache");
    }

    /**
     * The edit screen with the text styles fetched in an earlier session on disk (one style, one
     * colour): it opens on them, then asks the server for fresh ones.
     */
    private UgcVideoPreviewActivity openWithTextStyles() throws Exception {
        return openWithTextStyles(null);
    }

    private UgcVideoPreviewActivity openWithTextStyles(String subtitles) throws Exception {
        JSONObject styles = new JSONObject()
                .put("cover_styles", new JSONArray().put(new JSONObject().put("id", "c1").put("name", "cover")))
                .put("text_styles", new JSONArray().put(new JSONObject().put("id", "s1").put("name", "plain"))
                        .put(new JSONObject().put("id", "s2").put("name", "bold")))
                .put("text_fonts", new JSONArray().put(new JSONObject().put("id", "f1").put("name", "Round")))
                .put("text_colors", new JSONArray().put(new JSONObject().put("name", "red").put("color", 0xffff0000).put("color_hex", "#ff0000")));
        try (FileOutputStream out = new FileOutputStream(styleCache())) {
            out.write(styles.toString().getBytes("UTF-8"));
        }
        int calls = backend.calls().size();
        UgcVideoPreviewActivity activity = openEditScreen(subtitles);
        long deadline = System.currentTimeMillis() + 10000;
        boolean asked = false;
        while (!asked && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Backend.Call call : backend.calls().subList(calls, backend.calls().size())) {
                asked |= "getcovereditinfo".equals(call.apiName);
            }
        }
        assertTrue(asked);
        return activity;
    }

    /** The index-th entry of the panel's style (0), font (1) or colour (2) list. */
    private static View listEntry(SubtitleEditLayout panel, int list, int index) {
        return ((ViewGroup) ((ViewGroup) panel.getChildAt(3 + list)).getChildAt(0)).getChildAt(index);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The draft's subtitles: one line, "one", over the first 1.5 s. */
    private static String oneSubtitleLine() {
        SubTitleUnit one = new SubTitleUnit();
        one.line = "one";
        one.startTime = 0;
        one.endTime = 1500;
        return SubTitleUnit.arrayToJson(java.util.Arrays.asList(one));
    }

    /** A tap at the centre of the view, as the screen's window gets it. */
    private static void tapWindow(View view) {
        ShownControls.press(view, 0);
    }

    /** A finger put down at x on the view, moved to toX and lifted (toX == x: a tap). */
    private static void drag(View view, float x, float toX) {
        touch(view, MotionEvent.ACTION_DOWN, x, 10);
        touch(view, MotionEvent.ACTION_MOVE, toX, 10);
        touch(view, MotionEvent.ACTION_UP, toX, 10);
    }

    /** Pixels a millisecond takes on the panels' shaft. */
    private static float pxPerMs() {
        return VideoShaft.timeScale * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density * 50 / 1000f;
    }

    /**
     * A tap on the preview where the point (x, y) of the video shows: with a panel open the frame
     * shows the video shrunk to its scale, centred, at the top.
     */
    private static void tapPreview(UgcVideoPreviewActivity activity, float x, float y) {
        UgcPreViewFrameLayout frame = activity.findViewById(R.id.ugc_preview_container);
        float scale = frame.getScale();
        float atX = frame.getWidth() * (1 - scale) / 2 + x * scale;
        touch(frame, MotionEvent.ACTION_DOWN, atX, y * scale);
        touch(frame, MotionEvent.ACTION_UP, atX, y * scale);
    }

    private static void tapPreviewOn(UgcVideoPreviewActivity activity, MultiMediaData layer) {
        tapPreview(activity, layer.x + layer.width / 2f, layer.y + layer.height / 2f);
    }

    @Test
    public void textIsAddedTypedTimedAndDeletedAndTheDraftKeepsIt() throws Exception {
        UgcVideoPreviewActivity activity = openWithTextStyles();
        SubtitleEditLayout panel = openPanel(activity);

        // text tab, the style tapped: a text in that style is placed for 3 s from the play
        // position, and the shaft shows it; tapped again, the same text takes the style
        tabRow(panel, 1).performClick();
        listEntry(panel, 0, 0).performClick();
        listEntry(panel, 0, 0).performClick();
        List<MultiMediaData> texts = activity.getPlayer().getStickerDataList(false);
        assertEquals(1, texts.size());
        MultiMediaData text = texts.get(0);
        assertEquals(3000, text.end - text.start);
        MultSubRichStickerLayout shaft = (MultSubRichStickerLayout) findFirst(panel, MultSubRichStickerLayout.class);
        assertEquals(1, shaft.getChildCount());

        // tapped twice on the preview: the text tool opens, it is typed and confirmed there
        tapPreviewOn(activity, text);
        tapPreviewOn(activity, text);
        SubtitleEditToolView tool = findFirst(panel, SubtitleEditToolView.class);
        assertEquals(View.VISIBLE, tool.getVisibility());
        ((android.widget.EditText) tool.findViewById(R.id.edit_subtitle_input)).setText("hello");
        tool.findViewById(R.id.layout_confirm).performClick();
        assertEquals("hello", text.getExt("text"));

        // its end pulled on the shaft a second later; confirmed
        float end = text.end * pxPerMs() - 2;
        drag(shaft, end, end + 1000 * pxPerMs());
        assertEquals(4000, text.end - text.start);
        assertEquals(text.end, activity.getPlayer().getCurrentPosition());
        tabRow(panel, 3).performClick();
        VideoDraftBean saved = next(activity);
        assertTrue(saved.getStickerMultiMediaDataListStr().contains("hello"));
        MediaSegment segment = MediaSegment.parseArrayList(saved.getStickerMediaSegmentListStr()).get(0);
        assertEquals(4000, segment.end - segment.start);

        // opened again on the text tab, the text tapped and emptied: confirming takes it away
        openPanel(activity);
        tabRow(panel, 1).performClick();
        tapPreviewOn(activity, activity.getPlayer().getStickerDataList(false).get(0));
        panel.onTextTyped("");
        tabRow(panel, 3).performClick();
        assertTrue(activity.getPlayer().getStickerDataList(false).isEmpty());
        List<MultiMediaData> left = MultiMediaData.parseArrayList(next(activity).getStickerMultiMediaDataListStr());
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void subtitleColourPickedInThePanelIsSavedToTheDraftOnConfirm() throws Exception {
        UgcVideoPreviewActivity activity = openWithTextStyles();
        SubtitleEditLayout panel = openPanel(activity);

        listEntry(panel, 2, 0).performClick();
        tabRow(panel, 3).performClick();

        SubTitleConfig config = SubTitleConfig.parse(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleConfig());
        assertEquals(0xffff0000, config.colorOption.color);
        assertTrue(panel.getVisibility() != View.VISIBLE);
    }

    /** The panel opens on the subtitle tab, its word in the brand colour and apart from the text tab's; a touch at the text tab's centre moves the colour there. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theOpenTabsWordIsInTheBrandColourAndTheTwoWordsStandApart() throws Exception {
        UgcVideoPreviewActivity activity = openEditScreen();
        SubtitleEditLayout panel = openPanel(activity);
        TextView text = (TextView) tabRow(panel, 1);
        TextView subtitles = (TextView) tabRow(panel, 2);
        int brand = activity.getResources().getColor(R.color.brand_color, null);
        assertEquals(brand, subtitles.getCurrentTextColor());
        assertNotEquals(brand, text.getCurrentTextColor());
        int gap = subtitles.getLeft() + subtitles.getPaddingLeft() - (text.getRight() - text.getPaddingRight());
        assertTrue("the words are " + gap + " px apart", gap >= 8 * activity.getResources().getDisplayMetrics().density);

        tapWindow(text);
        assertEquals(brand, text.getCurrentTextColor());
        assertNotEquals(brand, subtitles.getCurrentTextColor());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void styleFontAndColourOfTheTextTabArePickedByTouch() throws Exception {
        UgcVideoPreviewActivity activity = openWithTextStyles();
        SubtitleEditLayout panel = openPanel(activity);

        // text tab: the style, font and colour rows each take a tap at their entry's centre
        tapWindow(tabRow(panel, 1));
        tapWindow(listEntry(panel, 0, 0));
        tapWindow(listEntry(panel, 1, 0));
        tapWindow(listEntry(panel, 2, 0));
        MultiMediaData text = activity.getPlayer().getStickerDataList(false).get(0);
        assertTrue(text.getExt("text_style").contains("plain"));
        assertTrue(text.getExt("text_font").contains("Round"));
        assertTrue(text.getExt("text_color").contains("red"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void emptySpotOfThePreviewAfterBackClearsTheTextAndTheNextStyleMakesANewOne() throws Exception {
        UgcVideoPreviewActivity activity = openWithTextStyles();
        SubtitleEditLayout panel = openPanel(activity);

        // text tab: a text made from a style, opened in its tool (two taps on it), typed, the tool
        // closed with back; then a tap on an empty spot of the preview and the style again
        tapWindow(tabRow(panel, 1));
        tapWindow(listEntry(panel, 0, 0));
        MultiMediaData text = activity.getPlayer().getStickerDataList(false).get(0);
        tapPreviewOn(activity, text);
        tapPreviewOn(activity, text);
        SubtitleEditToolView tool = findFirst(panel, SubtitleEditToolView.class);
        ((android.widget.EditText) tool.findViewById(R.id.edit_subtitle_input)).setText("hello");
        activity.onBackPressed();
        assertEquals(View.GONE, tool.getVisibility());
        // the shaft drops the selection, and the style makes a second text of its own
        tapPreview(activity, 2, 2);
        assertEquals(-1, findFirst(panel, MultSubRichStickerLayout.class).getSelectedIndex());
        tapWindow(listEntry(panel, 0, 0));
        List<MultiMediaData> texts = activity.getPlayer().getStickerDataList(false);
        assertEquals(2, texts.size());
        assertTrue(texts.get(0) != texts.get(1));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void subtitleTappedOnTheShaftTakesTheStylePickedAndTheDraftKeepsIt() throws Exception {
        UgcVideoPreviewActivity activity = openWithTextStyles(oneSubtitleLine());
        SubtitleEditLayout panel = openPanel(activity);

        // subtitle tab (in the first style): its line tapped on the shaft, the second style picked, confirmed
        tapWindow(findFirst(panel, MultSubRichStickerLayout.class).getChildAt(0));
        tapWindow(listEntry(panel, 0, 1));
        tapWindow(tabRow(panel, 3));
        SubTitleConfig config = SubTitleConfig.parse(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleConfig());
        assertEquals("bold", config.styleOption.name);
    }

    @Test
    public void autoSubtitlesFromAClipWhoseAudioCantBeReadFailWithATip() throws Exception {
        UgcVideoPreviewActivity activity = openEditScreen();
        SubtitleEditLayout panel = openPanel(activity);

        // "intelligent subtitles": the clip holds no readable audio, so nothing is sent and a tip shows
        int calls = backend.calls().size();
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();
        String tip = activity.getString(com.baidu.ugc.dimen.StringRes.extract_subtitle_fail);
        long deadline = System.currentTimeMillis() + 10000;
        while (!tip.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertEquals(calls, backend.calls().size());
        assertTrue(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleData() == null);
    }

    @Test
    public void autoSubtitlesFromTheClipsAudioAreRecognisedShownAndSaved() throws Exception {
        backend.register("vodtokenfromhk", call -> new JSONObject().put("ak", "ak").put("sk", "sk").put("token", "t")
                .put("mediaId", "m1").put("bucket", "b1")
                .put("audio", new JSONObject().put("bosurl", "http://127.0.0.1/b1/a.aac").put("bosobject", "b1/a.aac")));
        backend.register("voiceword", call -> new JSONObject().put("status", 0));
        backend.register("voicewordinquiry", call -> new JSONObject().put("status", 0).put("error_no", 0).put("feature_res", new JSONObject()
                .put("spr_rlt", new JSONArray().put("first line").put("second line"))
                .put("spt_end", new JSONArray().put(new JSONArray().put(0).put(1500)).put(new JSONArray().put(1500).put(3000)))
                .put("sp_energy", new JSONArray().put(1).put(1))));
        UgcVideoPreviewActivity activity = openEditScreen();
        // the clip's one audio track: a single AAC frame
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(DraftManager.getInstance().getCurrentDraft().getVideoPath()),
                format, new byte[200]);
        SubtitleEditLayout panel = openPanel(activity);

        int calls = backend.calls().size();
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (DraftManager.getInstance().getCurrentDraft().getVideoSubtitleData() == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        // the recognised lines are on the subtitle shaft and in the draft, in order with their times
        assertEquals(2, findFirst(panel, MultSubRichStickerLayout.class).getStickerList().size());
        List<SubTitleUnit> saved = SubTitleUnit.parseArray(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleData());
        assertNotNull(ShadowToast.getTextOfLatestToast(), saved);
        assertEquals("first line", saved.get(0).line);
        assertEquals("second line", saved.get(1).line);
        assertEquals(3000, saved.get(1).endTime);
        boolean submitted = false;
        for (Backend.Call call : backend.calls().subList(calls, backend.calls().size())) {
            submitted |= "voiceword".equals(call.apiName) && "http://127.0.0.1/b1/a.aac".equals(call.params.get("audio_url"));
        }
        assertTrue(submitted);
    }

    /** The edit screen with the server's one sticker fetched and placed from the sticker panel's hot row. */
    private UgcVideoPreviewActivity openWithStickerPlaced() throws Exception {
        byte[] png;
        try (java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            png = out.toByteArray();
        }
        backend.registerPath("/files/cat.png", call -> png);
        backend.register("camera/emoticonlist", call -> new JSONObject().put("sign", "s").put("emoticon",
                new JSONArray().put(new JSONObject().put("id", "cat-1").put("name", "cat").put("file", backend.baseUrl() + "files/cat.png"))));
        new File(CachePaths.getCacheSubdir("network"), "rich_sticker_exposed_cache").delete();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        UgcVideoPreviewActivity activity = openEditScreen();

        // the sticker entry: the hot row lists the server's sticker; tapped, it is fetched and placed
        activity.findViewById(R.id.ugc_capture_sticker).performClick();
        RecyclerView hot = activity.findViewById(R.id.ugc_capture_hot_sticker);
        long deadline = System.currentTimeMillis() + 10000;
        while (hot.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        hot.getChildAt(0).performClick();
        while (activity.getPlayer().getStickerDataList(false).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void stickerFromTheListIsPlacedTimedAndSaved() throws Exception {
        UgcVideoPreviewActivity activity = openWithStickerPlaced();
        StickerEditLayout panel = findFirst((ViewGroup) activity.getWindow().getDecorView(), StickerEditLayout.class);
        MultiMediaData sticker = activity.getPlayer().getStickerDataList(false).get(0);
        assertEquals("cat-1", sticker.getExt("sticker_id"));
        assertTrue(new File(sticker.path).isFile());
        panel.findViewById(R.id.layout_right).performClick();

        // opened again: the shaft holds it; selected and stretched to 0-5 s, confirmed
        activity.findViewById(R.id.ugc_capture_sticker).performClick();
        MultSubRichStickerLayout shaft = findFirst(panel, MultSubRichStickerLayout.class);
        drag(shaft, 1500 * pxPerMs(), 1500 * pxPerMs());
        drag(shaft, 3000 * pxPerMs() - 2, 5000 * pxPerMs() - 2);
        assertEquals(5000, activity.getPlayer().getCurrentPosition());
        panel.findViewById(R.id.layout_right).performClick();
        VideoDraftBean saved = next(activity);
        assertTrue(saved.getStickerMultiMediaDataListStr().contains("cat-1"));
        assertEquals(5000, MediaSegment.parseArrayList(saved.getStickerMediaSegmentListStr()).get(0).end);
        FileUtils3.deleteRecursively(new File(sticker.path).getParentFile());
    }

    @Test
    public void closeAfterPlacingAStickerAsksFirstAndItsCancelKeepsTheSticker() throws Exception {
        UgcVideoPreviewActivity activity = openWithStickerPlaced();
        StickerEditLayout panel = findFirst((ViewGroup) activity.getWindow().getDecorView(), StickerEditLayout.class);
        MultiMediaData sticker = activity.getPlayer().getStickerDataList(false).get(0);

        // the close button asks before the new sticker goes; cancel keeps it on the preview
        ShownControls.press(panel.findViewById(R.id.layout_left), 0);
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked != null && asked.isShowing());
        assertEquals(1, activity.getPlayer().getStickerDataList(false).size());
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> cancel = new java.util.ArrayList<>();
        asked.getWindow().getDecorView().findViewsWithText(cancel, activity.getString(R.string.cancel), View.FIND_VIEWS_WITH_TEXT);
        ShownControls.press(cancel.get(0), 0);
        assertTrue(!asked.isShowing());
        assertEquals(1, activity.getPlayer().getStickerDataList(false).size());
        FileUtils3.deleteRecursively(new File(sticker.path).getParentFile());
    }

    @Test
    public void stickerDeletedOnThePreviewLeavesTheShaftAndTheDraft() throws Exception {
        UgcVideoPreviewActivity activity = openWithStickerPlaced();
        StickerEditLayout panel = findFirst((ViewGroup) activity.getWindow().getDecorView(), StickerEditLayout.class);
        MultSubRichStickerLayout shaft = findFirst(panel, MultSubRichStickerLayout.class);
        MultiMediaData sticker = activity.getPlayer().getStickerDataList(false).get(0);
        panel.findViewById(R.id.layout_right).performClick();
        activity.findViewById(R.id.ugc_capture_sticker).performClick();
        assertEquals(1, shaft.getItems().size());

        // its delete icon (the top-left corner of the newest sticker) tapped on the preview: the
        // shaft and, on confirm, the draft drop it
        tapPreview(activity, sticker.x, sticker.y);
        assertTrue(activity.getPlayer().getStickerDataList(false).isEmpty());
        assertTrue(shaft.getItems().isEmpty());
        panel.findViewById(R.id.layout_right).performClick();
        String saved = next(activity).getStickerMultiMediaDataListStr();
        assertTrue(saved == null || !saved.contains("cat-1"));
        FileUtils3.deleteRecursively(new File(sticker.path).getParentFile());
    }

    @Test
    public void subtitlesOfTheDraftAreTimedClearedAndSaved() throws Exception {
        SubTitleUnit one = new SubTitleUnit();
        one.line = "one";
        one.startTime = 0;
        one.endTime = 1500;
        SubTitleUnit two = new SubTitleUnit();
        two.line = "two";
        two.startTime = 2000;
        two.endTime = 3000;
        UgcVideoPreviewActivity activity = openEditScreen(SubTitleUnit.arrayToJson(java.util.Arrays.asList(one, two)));
        SubtitleEditLayout panel = openPanel(activity);
        MultSubRichStickerLayout shaft = findFirst(panel, MultSubRichStickerLayout.class);
        assertEquals(2, shaft.getStickerList().size());

        // the first one tapped on the shaft and its end pulled to 1.9 s; the shaft dragged a
        // second to the left beside the subtitles moves the video a second on; confirmed
        drag(shaft, 750 * pxPerMs(), 750 * pxPerMs());
        assertEquals(0, shaft.getSelectedIndex());
        drag(shaft, 1500 * pxPerMs() - 2, 1900 * pxPerMs() - 2);
        assertEquals(1900, activity.getPlayer().getCurrentPosition());
        VideoShaft videoShaft = findFirst(panel, VideoShaft.class);
        drag(videoShaft, videoShaft.getWidth() - 1, videoShaft.getWidth() - 1 - 1000 * pxPerMs());
        assertEquals(2900, activity.getPlayer().getCurrentPosition(), 2);
        tabRow(panel, 3).performClick();
        List<SubTitleUnit> saved = SubTitleUnit.parseArray(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleData());
        assertEquals(2, saved.size());
        assertEquals("one", saved.get(0).line);
        assertEquals(1900, saved.get(0).endTime);

        // opened again, "clear" confirmed in its dialog: the draft keeps no subtitles
        openPanel(activity);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ugc_capture_common_dialog_okbtn).performClick();
        assertTrue(shaft.getStickerList().isEmpty());
        List<SubTitleUnit> left = SubTitleUnit.parseArray(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleData());
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void subtitleLineTappedTwiceOnThePreviewIsRetypedInTheToolAndSaved() throws Exception {
        UgcVideoPreviewActivity activity = openEditScreen(oneSubtitleLine());
        SubtitleEditLayout panel = openPanel(activity);
        MultSubRichStickerLayout shaft = findFirst(panel, MultSubRichStickerLayout.class);
        shaft.selectSticker(shaft.getStickerList().get(0), true);

        // the subtitle's layer as the preview reports its taps (the hit itself is the engine's): the
        // second tap opens the text tool, which shows the line; retyped and confirmed, it is saved
        MultiMediaData layer = new MultiMediaData();
        layer.uuid = "subtitle-0";
        layer.end = 1500;
        activity.onMediaDataDragged(layer, "subtitle", false);
        activity.onMediaDataDragged(layer, "subtitle", false);
        SubtitleEditToolView tool = findFirst(panel, SubtitleEditToolView.class);
        assertEquals(View.VISIBLE, tool.getVisibility());
        android.widget.EditText input = tool.findViewById(R.id.edit_subtitle_input);
        assertEquals("one", input.getText().toString());
        input.setText("uno");
        tool.findViewById(R.id.layout_confirm).performClick();
        tabRow(panel, 3).performClick();
        List<SubTitleUnit> saved = SubTitleUnit.parseArray(DraftManager.getInstance().getCurrentDraft().getVideoSubtitleData());
        assertEquals("uno", saved.get(0).line);
    }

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
}
