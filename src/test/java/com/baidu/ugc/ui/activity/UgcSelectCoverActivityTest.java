/*
 * Drives the cover screen through real routes and touches. setUp starts one shared Backend for the
 * whole class on first use. Before every test it points the network host at that backend,
 * registers the cover style answer and writes the same styles to the disk cache. Each test saves a
 * draft holding one media item, opens UgcSelectCoverActivity by route or intent and waits for
 * PreViewPickCoverView to become visible. It then picks frames, pictures or titles and saves;
 * checks read the draft's cover path, cover source and cover edit info. Helpers either click views
 * directly or send touches through the window so hit testing and layout are exercised.
 */
package com.baidu.ugc.ui.activity;

import common.ShownControls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.ui.view.PreViewPickCoverView;
import com.baidu.ugc.utils.AppContext;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import common.network.core.TestNetwork;
import router.RouteRequest;

/**
 * avrecorder://video/selectCover opens the cover screen on the current draft; a frame picked in the
 * cover panel and confirmed becomes the draft's cover, and a screen opened for the host hands the
 * draft back with methodid 117.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcSelectCoverActivityTest {

    /**
     * Holds the PNG and video files each test writes. JUnit removes the folder after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static, so one backend serves every test. Application.init, the Cuid parameter and
     * TestNetwork.install run only when it is first created.
     */
    private static Backend backend;

    /**
     * Only tab and tag are fixed here; routeToCover can add more query parameters from a Bundle.
     */
    private static final String COVER_ROUTE = "avrecorder://video/selectCover?tab=video_preview&tag=t1";

    private Application app;

    /** The screen reads the cover text styles from its cache and refreshes them from the server (a loopback stand-in). */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (backend == null) {
            backend = Backend.start();
            com.baidu.ugc.Application.init(app);
            NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
            TestNetwork.install();
        }
        // Unlike the one-time setup above, the host, the request state and the getcovereditinfo
        // answer are set again before every test.
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        TestNetwork.freshRequests();
        // The same styles object is both served and cached, so the screen sees identical styles
        // before and after its refresh.
        final JSONObject styles = coverStyles();
        backend.register("getcovereditinfo", call -> styles);
        // styles fetched in an earlier session are on disk; the screen opens on them and refreshes
        File cache = new File(com.baidu.ugc.capture.manager.CachePaths.getCacheSubdir("network"), "cover_edit_cache");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(styles.toString().getBytes("UTF-8"));
        }
    }

    /** The cover screen's styles as the server gives them: a cover style, a text style, a font and a colour. */
    static JSONObject coverStyles() throws Exception {
        // One entry per list is enough. Tests tap child 0 of the style, font and colour lists, and
        // later look for the font name Round and the colour name red in the saved title.
        return new JSONObject()
                .put("cover_styles", new JSONArray().put(new JSONObject().put("id", "c1").put("name", "cover")))
                .put("text_styles", new JSONArray().put(new JSONObject().put("id", "s1").put("name", "plain")))
                .put("text_fonts", new JSONArray().put(new JSONObject().put("id", "f1").put("name", "Round")))
                .put("text_colors", new JSONArray().put(new JSONObject().put("name", "red").put("color_hex", "#FF0000")));
    }

    @After
    public void tearDown() {
        // Removes the host message listener a test installed, so it cannot collect messages sent
        // during the next test.
        PluginDataReceiver.uninstall();
    }

    /**
     * Depth-first search of the view tree in child order. Returns the first PreViewPickCoverView
     * found, or null when the tree has none.
     */
    private static PreViewPickCoverView findCoverView(View view) {
        if (view instanceof PreViewPickCoverView) {
            return (PreViewPickCoverView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PreViewPickCoverView found = findCoverView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A 90x160 PNG in the temporary folder, filled with {@code color} unless it is null. */
    private File newPng(String name, Integer color) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so callers pass a distinct
        // name each time.
        File file = tmp.newFile(name);
        // A new ARGB_8888 bitmap starts fully transparent, so a null colour leaves a transparent
        // 90x160 image.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        if (color != null) {
            bitmap.eraseColor(color);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A 3 s clip item (type 0 picture, 1 video) of the given size. */
    private static MultiMediaData mediaItem(int type, File file, int width, int height) {
        // Times are in ms: start 0, end 3000 and originalDuration 3000 make the whole item play
        // for 3 s.
        MultiMediaData item = new MultiMediaData();
        item.type = type;
        item.path = file.getAbsolutePath();
        item.width = width;
        item.height = height;
        item.start = 0;
        item.end = 3000;
        item.originalDuration = 3000;
        return item;
    }

    /** A saved draft (entry type 1) holding just {@code item}. */
    private static VideoDraftBean saveDraftWith(String namePrefix, MultiMediaData item) {
        // entryType is set to 1 before every draft created here.
        UgcConfig.entryType = 1;
        // The nanoTime suffix keeps names unique when one test saves several drafts with the same
        // prefix.
        VideoDraftBean draft = DraftManager.getInstance().createDraft(namePrefix + System.nanoTime(), "u_cover", 1, true);
        draft.setMultiMediaDataListStr(MultiMediaData.arratToJson(Collections.singletonList(item)));
        DraftManager.getInstance().saveDraftWithMode(draft, true);
        return draft;
    }

    /** Dispatches the cover route (with {@code params} if given) and returns the intent it started. */
    private Intent routeToCover(android.os.Bundle params) {
        RouteRequest request = new RouteRequest(COVER_ROUTE);
        if (params != null) {
            request.addParams(params);
        }
        request.dispatch(app);
        // getNextStartedActivity removes the intent from the queue, so each dispatch's intent is
        // read once. It gives null if the route started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent directIntent() {
        // Skips the router entirely: only preTab is set, with the same video_preview value as the
        // route's tab, and there is no fromHost extra.
        return new Intent(app, UgcSelectCoverActivity.class).putExtra("preTab", "video_preview");
    }

    private static UgcSelectCoverActivity open(Intent intent) {
        // setup takes the screen through create, start, resume and visible before it is returned.
        return Robolectric.buildActivity(UgcSelectCoverActivity.class, intent).setup().get();
    }

    /** The screen's decor view, measured and laid out at 720x1280. */
    private static View laidOutRoot(UgcSelectCoverActivity screen) {
        // A fixed 720x1280 gives every view a real size, which later touches that depend on view
        // widths and positions need.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** Runs the main looper (up to ~10 s) until {@code done}. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Returns without failing when time runs out. Callers assert the condition afterwards, so
        // a timeout shows as a failed assertion.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger put down on the cover panel's frame strip at {@code fraction} of its width and lifted there. */
    private static void touchFrameStrip(PreViewPickCoverView coverView, float fraction) {
        // The panel is measured at the full 720 width but AT_MOST in height, so it takes its
        // natural height and is laid out at that size.
        coverView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        coverView.layout(0, 0, 720, coverView.getMeasuredHeight());
        View strip = coverView.findViewById(R.id.pick_cover_recycler_view);
        // With fraction 0.5 on a 720 px strip the finger lands at x 360, 10 px below the strip's
        // top.
        float x = strip.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        // DOWN at time t and UP 50 ms later at the same point, with no move in between, reads as a
        // tap on the strip.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the cover panel under {@code root} to be shown; null if it never appears. */
    static PreViewPickCoverView waitForCoverPanel(View root) throws InterruptedException {
        PreViewPickCoverView coverView = null;
        // Polls up to 1000 rounds of 10 ms. The tree is searched afresh every round because the
        // panel may only be added after the styles arrive. If it never becomes visible, the last
        // panel found (possibly null) is returned.
        for (int i = 0; i < 1000 && (coverView == null || coverView.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            coverView = findCoverView(root);
        }
        return coverView;
    }

    @Test
    public void pickedFrameBecomesTheDraftCoverAndTheHostGetsTheDraft() throws Exception {
        File photo = newPng("photo.png", 0xFF3366CC);
        VideoDraftBean draft = saveDraftWith("cover-", mediaItem(0, photo, 90, 160));

        final List<Integer> hostMethods = new ArrayList<>();
        // Records each method id the screen sends to the host, in order.
        PluginDataReceiver.install(new PluginDataReceiver.Listener() {
            @Override
            public void onMessage(int methodId, String param) {
                hostMethods.add(methodId);
            }
        });

        android.os.Bundle fromHost = new android.os.Bundle();
        // fromHost true marks the screen as opened for the host, the case where the draft is
        // handed back with method 117.
        fromHost.putBoolean("fromHost", true);
        Intent started = routeToCover(fromHost);
        assertEquals(UgcSelectCoverActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromHost", false));

        View root = laidOutRoot(open(started));

        // the cover styles arrive: the cover panel opens on them
        PreViewPickCoverView coverView = waitForCoverPanel(root);
        assertNotNull(coverView);
        assertEquals(View.VISIBLE, coverView.getVisibility());

        touchFrameStrip(coverView, 0.5f);
        coverView.findViewById(R.id.iv_save).performClick();
        // Both the host message and the cover path are awaited, since either may arrive after the
        // other.
        idleUntil(() -> !hostMethods.isEmpty() && draft.getCoverPath() != null);

        assertNotNull(draft.getCoverPath());
        assertTrue(new File(draft.getCoverPath()).exists());
        // "manual" is the cover source recorded when the user picks the frame.
        assertEquals("manual", draft.getCoverFrom());
        // Exactly one host message, with id 117, and no other.
        assertEquals(Collections.singletonList(117), hostMethods);
        DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
    }

    @Test
    public void withoutADraftTheCoverScreenCloses() {
        UgcConfig.entryType = 1;
        // With no current draft, the screen has nothing to make a cover for.
        DraftManager.getInstance().assignCurrentDraft(null);

        UgcSelectCoverActivity screen = open(directIntent());

        assertTrue(screen.isFinishing());
    }

    @Test
    public void pictureFromTheAlbumReplacesTheFrameAndTheFrameTabBringsTheVideoBack() throws Exception {
        // Both files are transparent PNGs; only their paths are compared later.
        File photo = newPng("frame.png", null);
        File picture = newPng("picture.png", null);
        // an unsized picture item
        VideoDraftBean draft = saveDraftWith("cover-pic-", mediaItem(0, photo, 0, 0));

        UgcSelectCoverActivity screen = open(directIntent());
        PreViewPickCoverView coverView = waitForCoverPanel(screen.getWindow().getDecorView());
        assertNotNull(coverView);
        // mediaSource is private, so reflection reads the player to check which media it holds.
        java.lang.reflect.Field source = UgcSelectCoverActivity.class.getDeclaredField("mediaSource");
        source.setAccessible(true);
        com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource player =
                (com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource) source.get(screen);

        // the picture tab asks the album (request 10) for a picture; the album's result hands one back
        coverView.findViewById(R.id.font_title_tab_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // onActivityResult is protected, so it is called through reflection with request 10,
        // RESULT_OK and the picture's file URI, as the album's answer would arrive.
        java.lang.reflect.Method result = UgcSelectCoverActivity.class.getDeclaredMethod("onActivityResult",
                int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 10, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked picture replaces the first media item and also becomes the panel's upload
        // image.
        assertEquals(picture.getAbsolutePath(), player.getMediaList().get(0).path);
        assertEquals(picture.getAbsolutePath(), coverView.getUploadImage());
        // another picture can be asked for
        View change = coverView.findViewById(R.id.change_cover);
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        assertEquals(10, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // the frame tab brings the video back, with its frame strip; cancel leaves the cover screen
        coverView.findViewById(R.id.cover_title_tab_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The original photo path is back as the first media item.
        assertEquals(photo.getAbsolutePath(), player.getMediaList().get(0).path);
        assertEquals(View.VISIBLE, coverView.findViewById(R.id.pick_cover_recycler_view).getVisibility());
        coverView.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
    }

    /** A finger put down and lifted at (x, y) of the screen's window. */
    private static void tapWindow(View root, float x, float y) {
        // Dispatching from the decor view lets the window's own hit testing pick the target,
        // unlike performClick on a known view.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at the centre of the view, as the window gets it. */
    private static void tapWindow(View view) {
        ShownControls.press(view, 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void styledTitleIsDrawnOnTheCoverAndKeptInTheDraft() throws Exception {
        File photo = newPng("title.png", null);
        VideoDraftBean draft = saveDraftWith("title-", mediaItem(0, photo, 90, 160));
        // Opened through the route without extra params, so not for the host.
        UgcSelectCoverActivity screen = open(routeToCover(null));
        // the window's own layout: the taps below land where a finger would
        View root = screen.getWindow().getDecorView();
        PreViewPickCoverView coverView = waitForCoverPanel(root);

        // the server's text style picked: the cover gets a title in it
        tapWindow(((ViewGroup) coverView.findViewById(R.id.rich_text_style_tab_lv)).getChildAt(0));
        // the title tapped on the preview opens its field
        MultiMediaData title = tapCoverTitle(screen);
        EditText field = coverView.findViewById(R.id.cover_edit_text);
        // isShown also needs every parent to be visible, so the field really appears on the panel.
        assertTrue(field.isShown());
        // a font and a colour picked, the title typed, and the panel confirmed
        tapWindow(((ViewGroup) coverView.findViewById(R.id.cover_font_list)).getChildAt(0));
        tapWindow(((ViewGroup) coverView.findViewById(R.id.cover_color_list)).getChildAt(0));
        field.setText("Hello");
        tapWindow(coverView.findViewById(R.id.iv_save));
        // Waits for the saved cover path before reading the edit info.
        idleUntil(() -> draft.getCoverPath() != null);
        assertNotNull(draft.getCoverPath());
        assertTrue(draft.getCoverEditInfo().contains("Hello"));
        // The title's ext values record the font and colour chosen above, under the names given in
        // coverStyles.
        assertTrue(title.getExt("text_font").contains("Round"));
        assertTrue(title.getExt("text_color").contains("red"));
        DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
    }

    /**
     * At 360x640 and 360x780 dp the cover's title tapped and left empty, then once with words, and the cover saved: the
     * empty title leaves no title in the draft (not the "Tap to enter text" placeholder), the words are kept.
     */
    @Test
    public void aTitleLeftEmptyLeavesNoTitleAndWordsAreKept() throws Exception {
        // The placeholder text is read from resources, so the check matches whatever the app
        // shows.
        String placeholder = app.getString(R.string.ugc_capture_text_words_hint);
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            for (String words : new String[] {"", "Sunset"}) {
                // The file name joins size and words, so each of the four passes gets a new file
                // in the temp folder.
                VideoDraftBean draft = saveDraftWith("empty-title-", mediaItem(0, newPng(size + words + ".png", null), 90, 160));
                UgcSelectCoverActivity screen = open(routeToCover(null));
                View root = screen.getWindow().getDecorView();
                PreViewPickCoverView coverView = waitForCoverPanel(root);
                EditText field = pickAStyleAndTapTheTitle(screen, coverView);
                field.setText(words);
                tapWindow(coverView.findViewById(R.id.iv_save));
                idleUntil(() -> draft.getCoverPath() != null);
                assertTrue(draft.getCoverEditInfo(), !draft.getCoverEditInfo().contains(placeholder));
                // For words "" no "Sunset" is expected (true equals true); for "Sunset" it must be
                // present (false equals not true).
                assertEquals(words.isEmpty(), !draft.getCoverEditInfo().contains("Sunset"));
                DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
            }
        }
    }

    /** The first style picked puts the placeholder title on the cover; the title tapped, its field opens: the field. */
    private static EditText pickAStyleAndTapTheTitle(UgcSelectCoverActivity screen, PreViewPickCoverView coverView)
            throws Exception {
        // Child 0 is the only style coverStyles offers.
        tapWindow(((ViewGroup) coverView.findViewById(R.id.rich_text_style_tab_lv)).getChildAt(0));
        tapCoverTitle(screen);
        EditText field = coverView.findViewById(R.id.cover_edit_text);
        assertTrue(field.isShown());
        return field;
    }

    /**
     * The cover screen's title tapped at its centre on the preview (shrunk by its frame's scale, centred, at the top);
     * answers the title.
     */
    private static MultiMediaData tapCoverTitle(UgcSelectCoverActivity screen) throws Exception {
        // The cover sticker is read from the private mediaSource. Its x, y, width and height are
        // in unscaled preview coordinates.
        java.lang.reflect.Field source = UgcSelectCoverActivity.class.getDeclaredField("mediaSource");
        source.setAccessible(true);
        MultiMediaData title = ((com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource) source.get(screen)).getCoverSticker();
        assertNotNull(title);
        com.baidu.ugc.ui.widget.UgcPreViewFrameLayout frame = screen.findViewById(R.id.ugc_preview_container);
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // Worked example: with the frame at window x 0, width 720, scale 0.8, and the title at x
        // 100 with width 200, the centring offset is 720*0.2/2 = 72. The title centre is
        // (100+100)*0.8 = 160, so the tap lands at x 232. Vertically there is no centring offset,
        // only at[1] plus the title's scaled centre.
        tapWindow(screen.getWindow().getDecorView(), at[0] + frame.getWidth() * (1 - frame.getScale()) / 2
                + (title.x + title.width / 2f) * frame.getScale(), at[1] + (title.y + title.height / 2f) * frame.getScale());
        return title;
    }

    /**
     * At 360x640 dp the placeholder title tapped opens an empty field (the placeholder is only its hint): words typed
     * there at the cursor and saved are the title alone. The cover screen opened again on the draft (the route the
     * publish page's change cover takes) has that title back: tapped, it opens with its words.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aPlaceholderTitleOpensAnEmptyFieldAndTheWordsTypedAreTheTitle() throws Exception {
        VideoDraftBean draft = saveDraftWith("typed-title-", mediaItem(0, newPng("typed.png", null), 90, 160));
        UgcSelectCoverActivity screen = open(routeToCover(null));
        View root = screen.getWindow().getDecorView();
        PreViewPickCoverView coverView = waitForCoverPanel(root);
        EditText field = pickAStyleAndTapTheTitle(screen, coverView);
        // The placeholder is only the field's hint, so the text itself is empty.
        assertEquals("", field.getText().toString());
        // typed at the cursor, as a keyboard does
        field.getText().insert(field.getSelectionStart(), "Sea at dusk");
        tapWindow(coverView.findViewById(R.id.iv_save));
        idleUntil(() -> draft.getCoverPath() != null);
        // Parsing the saved cover edit info back gives the title's words under ext "text" of the
        // first media item.
        com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean saved = new com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean();
        assertTrue(saved.parse(draft.getCoverEditInfo()));
        assertEquals("Sea at dusk", saved.mMultiMediaDataList.get(0).getExt("text"));
        // Opening the screen again on the same draft must restore the saved title.
        UgcSelectCoverActivity again = open(routeToCover(null));
        PreViewPickCoverView againView = waitForCoverPanel(again.getWindow().getDecorView());
        tapCoverTitle(again);
        EditText againField = againView.findViewById(R.id.cover_edit_text);
        assertTrue(againField.isShown());
        assertEquals("Sea at dusk", againField.getText().toString());
        DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
    }

    /**
     * At 360x640 and 360x780 dp a take goes from the edit screen by next to the publish page, whose change cover
     * opens the cover screen on the take; a frame picked there and saved becomes the draft's cover.
     */
    @Test
    public void changeCoverOnATakeFromTheEditScreenOpensOnItsVideoAndSavesTheFrame() throws Exception {
        // External storage is reported mounted, and the capture dir gets 1<<20 (1,048,576) blocks
        // total, free and available. Storage checks on the way to the edit screen therefore find
        // room.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.baidu.ugc.capture.manager.CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        // The user matches u_cover, the owner of the drafts created below.
        com.baidu.minivideo.plugin.capture.CaptureProvided.instance().setUser("u_cover");
        com.baidu.ugc.UgcSdk.getInstance().init(com.baidu.minivideo.plugin.capture.CaptureProvided.instance(),
                com.baidu.minivideo.plugin.capture.report.ReportProvided.getInstance());
        com.baidu.ugc.UgcSdk.getInstance().setStartData(com.baidu.ugc.UgcSdk.StartData.parseJSON("{}"));
        // Uses PublishActivityTest's binding of the muxing service before any publish page is
        // built here.
        com.baidu.ugc.publish.activity.PublishActivityTest.bindTheMuxingService();
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            File take = tmp.newFile(size + ".mp4");
            try (FileOutputStream out = new FileOutputStream(take)) {
                // 64 KB of zeros: the file only needs to exist with some content, since frames and
                // metadata come from the shadow retriever.
                out.write(new byte[64 * 1024]);
            }
            // Frame times are in microseconds: -1, 0 and 3,000,000 (3 s), so each of these lookups
            // returns a 72x128 bitmap.
            for (long at : new long[] {-1, 0, 3000000}) {
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(take.getPath(), at, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
            }
            // Duration in ms and size in px: a 6 s, 720x1280 video.
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(take.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(take.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(take.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            UgcConfig.entryType = 1;
            VideoDraftBean draft = DraftManager.getInstance().createDraft("take-" + System.nanoTime(), "u_cover", 1, true);
            draft.setVideoPath(take.getPath());
            // The draft holds the take's path and is made current, so the edit screen, the publish
            // page and the cover screen all work on this one draft.
            DraftManager.getInstance().assignCurrentDraft(draft);

            assertTrue(new RouteRequest("avrecorder://video/preview?tab=t&tag=g&upload_video_type=2&video_path="
                    + take.getPath()).dispatch(app));
            UgcVideoPreviewActivity edit = Robolectric.buildActivity(UgcVideoPreviewActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idle();
            ShownControls.press(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(R.id.preview_below_tools_view))
                    .getPreviewNextView(), 0);
            org.robolectric.android.controller.ActivityController<com.baidu.ugc.publish.activity.PublishActivity> publish =
                    Robolectric.buildActivity(com.baidu.ugc.publish.activity.PublishActivity.class,
                            shadowOf(app).getNextStartedActivity()).setup();
            ShownControls.press(publish.get().findViewById(R.id.change_cover), 0);
            Intent cover = shadowOf(publish.get()).getNextStartedActivity();
            // The cover intent has already been taken, so the publish page is destroyed before the
            // cover screen opens.
            publish.destroy();

            UgcSelectCoverActivity screen = open(cover);
            PreViewPickCoverView coverView = waitForCoverPanel(screen.getWindow().getDecorView());
            assertTrue(!screen.isFinishing() && coverView != null);
            // A press on the frame strip picks the frame under it.
            ShownControls.press(coverView.findViewById(R.id.pick_cover_recycler_view), 0);
            ShownControls.press(coverView.findViewById(R.id.iv_save), 0);
            // The source turning to "manual" marks the save as done.
            idleUntil(() -> "manual".equals(draft.getCoverFrom()));
            assertEquals("manual", draft.getCoverFrom());
            assertTrue(new File(draft.getCoverPath()).exists());
            DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
        }
    }

    /**
     * Native graphics mode gives bitmaps real pixels, so the saved cover's colour can be read
     * back.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aVideoFramePickedHalfwayIsTheFrameTheCoverIsMadeOf() throws Exception {
        // a 3 s clip: red at its start, blue at 1.5 s
        File clip = tmp.newFile("clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
        Bitmap red = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        Bitmap blue = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF0000FF);
        // Frames keyed in microseconds: red at 0 and blue at 1,500,000 (1.5 s).
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, red);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1500000, blue);
        VideoDraftBean draft = saveDraftWith("vcover-", mediaItem(1, clip, 90, 160));

        PreViewPickCoverView coverView = waitForCoverPanel(laidOutRoot(open(routeToCover(null))));
        assertNotNull(coverView);

        // Halfway along the strip of a 3 s clip is 1.5 s, the blue frame.
        touchFrameStrip(coverView, 0.5f);
        coverView.findViewById(R.id.iv_save).performClick();
        idleUntil(() -> "manual".equals(draft.getCoverFrom()));
        assertEquals("manual", draft.getCoverFrom());
        Bitmap cover = android.graphics.BitmapFactory.decodeFile(draft.getCoverPath());
        int pixel = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        // Blue above 200 and red below 60 tell the blue 1.5 s frame from the red one at the start.
        // The pixel in hex is the failure message.
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.blue(pixel) > 200 && android.graphics.Color.red(pixel) < 60);
        DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), true);
    }
}
