/*
 * Exercises the shoot screen end to end under Robolectric, opened from the intent its route
 * builds. setUp restores the plug-in's statics and plain start data. Helpers such as
 * cameraButtons, themeButton and bottomTabs then replace the start data before open() builds the
 * screen, and tap, touchCentre and ShownControls.press drive its views while the main looper's
 * clock is moved on by fixed amounts. Tests that need the network start a local Backend or
 * HttpServer, point the capture host at it, and poll with waitFor or TestNetwork.waitUntil,
 * because downloads finish on other threads. Every test that changes static or persisted state
 * puts it back in a finally block, and tearDown resets the rest so tests do not depend on their
 * order.
 */
package com.baidu.ugc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.capture.CachedCloudConfig;
import com.baidu.capture.PluginInvoker;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.camera.CameraManagerProxy;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.adapter.ARStickerAdapter;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import android.widget.GridView;
import android.widget.ImageView;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import backend.Backend;
import common.ShownControls;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.record.core.FollowHelper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import com.baidu.ugc.ui.dialog.FixedPointStopDialog;
import com.baidu.ugc.ui.widget.RecordPreviewContainer;
import com.baidu.ugc.ui.widget.CaptureBottomTab;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.utils.CountDownSetting;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.preference.PreferenceValue;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The shoot screen as its route opens it (avrecorder://video/shoot -> ShootRoute): the record
 * button starts a segment, a second press stops it, and the segment lands in the current draft.
 * The host has initialised the plug-in (Capture.init) before any screen opens; the device has
 * storage mounted with room to record. The screen binds its record views after the camera's first
 * frame.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoCaptureActivityTest {
    /**
     * The Robolectric application used for the init calls, for plug-in invocations, and for
     * shadowOf(app) when granting permissions or reading activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() each time a screen is built. Tests that open several screens destroy each one
     * and null the field themselves, so tearDown never destroys a screen twice.
     */
    private ActivityController<UgcVideoCaptureActivity> controller;

    @Before
    public void setUp() {
        com.baidu.ugc.utils.AppContext.init(app);
        com.baidu.ugc.Application.init(app);
        com.baidu.ugc.Capture.init(app);
        // The start data of a plain start (as Capture.init sets it; other tests may have changed it).
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        // Mounted storage with free blocks registered on the capture directory lets the screen's
        // room check pass, so recording can start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Pause, stop and destroy in that order let the screen release its camera and recorder
            // as on a device before the statics below are reset.
            controller.pause().stop().destroy();
        }
        BaseActivity.releaseResources();
        // Robolectric starts each test's clock afresh: the double-tap guard's last tap (this
        // test's "next") would make the next test's first tap look like a double tap.
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The start (SchemeRouter.init) put toasts on the plug-in's own layout: plain ones again.
        ToastUtils.init(0, 0);
        // The screen's requests may still be under way: they end here, the next load starts afresh.
        TestNetwork.freshRequests();
    }

    /** The intent that ShootRoute builds when a page dispatches the shoot route. */
    private Intent shootIntent() {
        // A plain activity plays the page that dispatches the shoot route; its shadow keeps the
        // intent the route starts instead of opening it.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ShootLauncher.launchShoot(opener, new ShootSchemeData().setPreTab("index").setPreTag("index"));
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull("the shoot route starts a screen", intent);
        assertEquals(UgcVideoCaptureActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void recordButtonRecordsASegmentIntoTheDraft() throws Exception {
        controller = Robolectric.buildActivity(UgcVideoCaptureActivity.class, shootIntent()).setup();
        UgcVideoCaptureActivity screen = controller.get();
        // One second of looper time lets the camera's first frame arrive, after which the record
        // views are bound and clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Start, two seconds of recording, stop, then an idle to flush the work the stop posts,
        // which writes the segment into the draft.
        screen.findViewById(ViewIds.ugc_capture_record_start_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        screen.findViewById(ViewIds.ugc_capture_record_start_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
        assertNotNull(draft);
        JSONArray clips = new JSONArray(draft.getVideoTempData());
        assertEquals(1, clips.length());
        // The clip entry is accepted in any of three forms: a path naming an .mp4, a path to an
        // existing file, or a JSON object in string form.
        assertTrue(clips.getString(0).contains(".mp4") || new File(clips.getString(0)).exists()
                || clips.getString(0).startsWith("{"));
    }

    /** On a 360x780 dp phone the top bar, record button, filter and beauty show; recording changes the button's look. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void controlsShowAndTheRecordButtonLooksOtherwiseWhileRecording() {
        UgcVideoCaptureActivity screen = open(shootIntent());
        // Every leaf of the head bar must be shown, and then the record button with the filter and
        // beauty icons and their labels.
        ShownControls.assertLeavesShown(screen.getHeadBar());
        View record = screen.findViewById(ViewIds.ugc_capture_record_start_layout);
        ShownControls.assertShown(record, screen.findViewById(ViewIds.ugc_capture_filter_icon),
                screen.findViewById(ViewIds.ugc_capture_filter_tv), screen.findViewById(ViewIds.ugc_capture_beautify),
                screen.findViewById(ViewIds.ugc_capture_beautify_tv));
        // getCurrent gives the drawable the background is drawing for the button's present state;
        // after the tap starts recording, a different object must be current.
        Drawable idle = record.getBackground().getCurrent();
        tap(record);
        assertNotSame(idle, record.getBackground().getCurrent());
    }

    /** At 360x640 and 360x780 dp a touch at the centre of close (not on the filter, beauty and music column) closes the shoot. */
    @Test
    public void closeTakesATouchAtItsCentre() {
        // Each size is set before the screen is built, so the new configuration applies to it. The
        // screen is destroyed and the field nulled before the next size, so tearDown has nothing
        // left to close.
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            UgcVideoCaptureActivity screen = open(shootIntent());
            touchCentre(screen.getHeadBar().getCloseView());
            assertTrue(size, screen.isFinishing());
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** A start that offered the high-fps mode, then a plain one: the shoot opens again and offers no mode. */
    @Test
    public void aPlainStartAfterOneWithTheHighFpsModeOpensTheShoot() throws Exception {
        // A start whose camera buttons include "hfr" offers the high-fps mode. That screen is
        // destroyed and setUp is run again to restore the plain start data. The second screen must
        // then report no multiple modes, which shows the static mode list from the first start did
        // not carry over.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(UgcConfig.buildCaptureConfig(false, "", "", "", 0,
                UgcConfig.extraParam).put("camerabtns", new JSONArray().put("hfr"))));
        open(shootIntent());
        controller.pause().stop().destroy();
        setUp();
        open(shootIntent());
        assertFalse(com.baidu.ugc.ui.module.MusicSelection.hasMultipleModes());
    }

    /** A finger put down and lifted at the view's centre, given to the view's window. */
    private static void touchCentre(View view) {
        // The second argument is the horizontal offset from the centre, so 0 puts the finger down
        // and lifts it at the centre without dragging (drag below passes 0.3 of the width to move
        // the bar). One second of looper time follows so the click's delayed work runs.
        ShownControls.press(view, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private UgcVideoCaptureActivity open(Intent intent) {
        // Builds the screen through its full start-up and allows one second for the first camera
        // frame, after which the record views are bound.
        controller = Robolectric.buildActivity(UgcVideoCaptureActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return controller.get();
    }

    /**
     * Each screen size the fit code tells apart (16:9, then ever taller): the screen opens, the
     * fit moves the preview down by the status bar (overlay without a navigation bar) and the tab
     * bar up by the black line (area with a navigation bar).
     */
    @Test
    public void theScreenOpensAtEachSizeTheFitTellsApart() throws Exception {
        // The sizes pair with the expected fit types by index, from 16:9 up to the tallest; for
        // example, w360dp-h640dp must give FIT_TYPE_NOT_FIT_VIEW_SIZE.
        String[] sizes = {"w360dp-h640dp", "w360dp-h670dp", "w360dp-h690dp", "w360dp-h720dp", "w360dp-h780dp"};
        int[] types = {SizeFitManager.FIT_TYPE_NOT_FIT_VIEW_SIZE, SizeFitManager.FIT_TYPE_AREA_NAV_INVISIBLE,
                SizeFitManager.FIT_TYPE_AREA_NAV_VISIBLE, SizeFitManager.FIT_TYPE_OVERLAY_NAV_INVISIBLE,
                SizeFitManager.FIT_TYPE_OVERLAY_NAV_VISIBLE};
        Field realHeight = ScreenUtils.class.getDeclaredField("realScreenHeight");
        realHeight.setAccessible(true);
        try {
            for (int i = 0; i < sizes.length; i++) {
                // Another phone: its display is measured afresh and no fit is stored yet.
                RuntimeEnvironment.setQualifiers(sizes[i]);
                // ScreenUtils caches the measured display, and the fit type is kept as a
                // preference. Clearing both makes each size be measured and fitted anew rather
                // than reusing the previous phone's answer.
                ScreenUtils.initialized = false;
                realHeight.setInt(null, 0);
                new PreferenceValue<Integer>("size_fit_type", -1).set(null);
                UgcVideoCaptureActivity screen = open(shootIntent());
                assertEquals(sizes[i], types[i], screen.getPreviewController().getFitType());
                int top = ((ViewGroup.MarginLayoutParams) screen.getPreviewLayout().getLayoutParams()).topMargin;
                // Only the overlay type without a navigation bar moves the preview down, by
                // exactly the status bar's height; every other type leaves a top margin of 0.
                assertEquals(sizes[i], types[i] == SizeFitManager.FIT_TYPE_OVERLAY_NAV_INVISIBLE ? ScreenUtils.getStatusBarHeight() : 0, top);
                int bottom = ((ViewGroup.MarginLayoutParams) screen.getBottomTabBar().getLayoutParams()).bottomMargin;
                // Only the area type with a navigation bar lifts the tab bar, by the ds40
                // dimension in pixels; every other type leaves a bottom margin of 0.
                assertEquals(sizes[i], types[i] == SizeFitManager.FIT_TYPE_AREA_NAV_VISIBLE
                        ? screen.getResources().getDimensionPixelSize(com.baidu.ugc.record.RecordResourceIds.ds40) : 0, bottom);
                controller.pause().stop().destroy();
                controller = null;
            }
        } finally {
            // The next test's display is measured again.
            ScreenUtils.initialized = false;
            realHeight.setInt(null, 0);
        }
    }

    private static void tap(View view) {
        // Clicks, then advances the main looper by 100 ms so that posted and short-delayed work
        // from the click has run before the caller asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Start data as the host's config gives it, with these top buttons (and ratios). */
    private static void cameraButtons(String... names) throws Exception {
        // Starts from the plain start data and replaces only "camerabtns" with the given names in
        // order; the screen reads these names to decide which top buttons and ratios it offers.
        JSONObject config = UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam);
        config.put("camerabtns", new JSONArray(java.util.Arrays.asList(names)));
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(config));
    }

    @Test
    public void headBarSwitchesTheCameraAndTheRatioButtonsSetThePreviewRatio() throws Exception {
        // "timer" plus three ratio names; the ratio panel should then hold exactly the three
        // ratios in this order.
        cameraButtons("timer", "9_16", "1_1", "3_4");
        UgcVideoCaptureActivity screen = open(shootIntent());
        RecordManager recorder = screen.getRecordController();
        boolean front = recorder.isFrontCamera();
        tap(screen.getHeadBar().getSwitchCamera());
        assertEquals(!front, recorder.isFrontCamera());

        // Called directly with the more-function view as the anchor, which opens the ratio buttons
        // in the tools view.
        screen.onRecordResolutionClick(screen.getHeadBar().getMoreFunction());
        ViewGroup buttons = screen.getHeaderToolsView().findViewById(ViewIds.ll_tools_container);
        assertEquals(3, buttons.getChildCount());
        // Button 1 is 1_1, giving an aspect of 1.0. Button 2 is 3_4, giving 4 / 3 ≈ 1.3333334, so
        // the recorder stores the ratio as the long side over the short side.
        tap(buttons.getChildAt(1));
        assertEquals(1f, recorder.getAspectRatio(), 0.001f);
        tap(buttons.getChildAt(2));
        assertEquals(1.3333334f, recorder.getAspectRatio(), 0.001f);
    }

    @Test
    public void moreToolsCountdownCyclesOffThreeSixAndSpeedShowsTheSpeedBar() throws Exception {
        cameraButtons("timer", "shoot_timing");
        UgcVideoCaptureActivity screen = open(shootIntent());
        tap(screen.getHeadBar().getMoreFunction());
        CaptureHeaderToolsView tools = screen.getHeaderToolsView();
        assertEquals(View.VISIBLE, tools.getVisibility());
        // Child 0 of the tools container is the countdown. Each tap moves the delay along 0 → 3 →
        // 6 → 0, so three taps bring it back to off.
        View countDown = ((ViewGroup) tools.findViewById(ViewIds.ll_tools_container)).getChildAt(0);
        tap(countDown);
        assertEquals(3, CountDownSetting.getDelay());
        tap(countDown);
        assertEquals(6, CountDownSetting.getDelay());
        tap(countDown);
        assertEquals(0, CountDownSetting.getDelay());

        // Child 2 toggles the speed bar. The flag is kept in shared preferences, so the test
        // compares it with its starting value, and the second tap restores it for later tests.
        View speed = ((ViewGroup) tools.findViewById(ViewIds.ll_tools_container)).getChildAt(2);
        boolean shown = CaptureSpHelper.isSpeedShow();
        tap(speed);
        assertEquals(!shown, CaptureSpHelper.isSpeedShow());
        tap(speed);
        assertEquals(shown, CaptureSpHelper.isSpeedShow());

        // a speed picked on the bar reaches the recorder
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen.findViewById(ViewIds.ugc_capture_speed_fast_text));
        // The recorder is a private field of the capture controller, read through field(); "fast"
        // must give a speed factor of exactly 2.
        RecordManager recorder = (RecordManager) field(screen.getVideoCaptureController(), "recordController");
        assertEquals(2f, recorder.getSpeed(), 0f);
    }

    @Test
    public void aThreeSecondCountdownShowsTheDigitsAndThenRecords() throws Exception {
        // "shoot_timing" puts the countdown at child 0 of the tools container, so one tap sets a 3
        // s delay.
        cameraButtons("timer", "shoot_timing");
        UgcVideoCaptureActivity screen = open(shootIntent());
        tap(screen.getHeadBar().getMoreFunction());
        tap(((ViewGroup) screen.getHeaderToolsView().findViewById(ViewIds.ll_tools_container)).getChildAt(0));
        assertEquals(3, CountDownSetting.getDelay());
        // Animations end at once, as with the device's animations off (here their frames would
        // move the clock on).
        java.lang.reflect.Method scale = android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class);
        scale.invoke(null, 0f);
        try {
            tap(screen.findViewById(ViewIds.ugc_capture_record_start_layout));
            View countdown = screen.findViewById(ViewIds.ugc_capture_countdown_display_view);
            TextView digit = countdown.findViewById(ViewIds.ugc_capture_countdown_textview);
            assertEquals(View.VISIBLE, countdown.getVisibility());
            assertEquals("3", digit.getText().toString());
            assertFalse("nothing records during the countdown", screen.getRecordController().isRecording());
            // The first second of looper time turns "3" into "2" with no recording yet. Two more
            // seconds (3 s in all) hide the countdown and start the recorder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals("2", digit.getText().toString());
            assertFalse(screen.getRecordController().isRecording());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(View.GONE, countdown.getVisibility());
            assertTrue("the countdown ended: it records", screen.getRecordController().isRecording());
        } finally {
            scale.invoke(null, 1f);
            CountDownSetting.setDelay(0);
        }
    }

    /**
     * The same start, 2 s, stop, idle sequence as the first test; the final idle lets the stop's
     * posted work add the segment.
     */
    private void recordASegment(UgcVideoCaptureActivity screen) {
        screen.findViewById(ViewIds.ugc_capture_record_start_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        screen.findViewById(ViewIds.ugc_capture_record_start_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's follow shoot to its song, written where getTempMusicPath says: it plays while recording and goes into the draft. */
    @Test
    public void aFollowShootPlaysTheHostsSongWhileRecordingAndDraftsIt() throws Exception {
        // Asks the plug-in, as the host would, for the path where a song named song.mp3 should be
        // written. The result is used on the next line, so the test relies on the callback running
        // before invoke returns.
        PluginInvoker invoker = new PluginInvoker();
        String[] answer = new String[1];
        invoker.invoke(app, "com.baidu.ugc", "getTempMusicPath", "{\"fileName\":\"song.mp3\"}",
                (code, result) -> answer[0] = result, new InvokeListener[0]);
        // 1024 zero bytes stand in for the song's content; the shoot only has to find a file at
        // that path.
        java.nio.file.Files.write(new File(answer[0]).toPath(), new byte[1024]);
        // The follow start: musicData is nested as a JSON string, not an object, with the song's
        // id and the local path the plug-in gave.
        String json = new JSONObject().put("isFollow", true).put("preTab", "index").put("preLoc", "feed")
                .put("musicData", new JSONObject().put("id", "m1").put("localPath", answer[0]).toString()).toString();
        // The same start is cached under the "startCaptureActivity" key, as the host would provide
        // it, before the plug-in is asked to start the shoot.
        CaptureProvided.setCache("startCaptureActivity", new JSONObject(json));
        Intent[] started = new Intent[1];
        // The start runs inside a cloud config for the camera module. After an idle, the activity
        // the plug-in started from the application is taken from the application's shadow.
        CachedCloudConfig.use("{\"module\":\"camera\"}", () -> {
            invoker.invoke(app, "com.baidu.ugc", "startCaptureActivity", json, (code, result) -> { }, new InvokeListener[0]);
            shadowOf(Looper.getMainLooper()).idle();
            started[0] = shadowOf(app).getNextStartedActivity();
        });
        UgcVideoCaptureActivity screen = open(started[0]);
        // The music player is created asynchronously, so the test polls until it exists before
        // checking the kept copy.
        waitFor(() -> screen.getVideoCaptureController().getMusicPlayer() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // The song is copied into the download music directory under the same file name. The draft
        // must refer to this copy, not to the host's file.
        String copy = CachePaths.getDownloadMusicPath("song.mp3");
        assertTrue("the song is kept", new File(copy).isFile());
        // Press, two seconds, press again: the music player must be playing during the take, and
        // the stop leaves one clip in the draft.
        ShownControls.press(screen.findViewById(ViewIds.ugc_capture_record_start_layout), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue("it plays while recording", screen.getVideoCaptureController().getMusicPlayer().getVideoPlayer().isPlaying());
        ShownControls.press(screen.findViewById(ViewIds.ugc_capture_record_start_layout), 0);
        shadowOf(Looper.getMainLooper()).idle();
        VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
        assertEquals(1, new JSONArray(draft.getVideoTempData()).length());
        assertEquals(copy, MusicData.parse(draft.getMusicData()).localPath);
    }

    @Test
    public void afterAPauseTheDeleteButtonShows() throws Exception {
        // The delete control is invisible until a segment exists; after one recorded segment, both
        // its layout and its button are visible.
        UgcVideoCaptureActivity screen = open(shootIntent());
        View delete = screen.findViewById(ViewIds.ll_record_delete);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        recordASegment(screen);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.ugc_capture_record_delete_btn).getVisibility());
    }

    /**
     * Starting the next screen can wait on work off the main thread, so each round sleeps 50 ms in
     * real time and idles the looper 50 ms, up to a 10 s deadline. The method returns null if
     * nothing starts, and callers assert on that.
     */
    private Intent nextStarted(Activity screen) throws InterruptedException {
        Intent next = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void closeAfterASegmentAsksFirstCancelStaysAndConfirmCloses() throws Exception {
        // With a segment recorded, close asks first through a CommonDialog. Cancel dismisses it
        // and the shoot stays; a second close followed by OK finishes the screen.
        UgcVideoCaptureActivity screen = open(shootIntent());
        recordASegment(screen);
        tap(screen.getHeadBar().getCloseView());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CommonDialog && ask.isShowing());
        tap(ask.findViewById(com.baidu.ugc.resources2.ViewIds.ugc_capture_common_dialog_cancelbtn));
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());

        tap(screen.getHeadBar().getCloseView());
        ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(com.baidu.ugc.resources2.ViewIds.ugc_capture_common_dialog_okbtn));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void albumEntryOpensTheLocalAlbum() throws Exception {
        UgcVideoCaptureActivity screen = open(shootIntent());
        // The album entry starts the local video screen; nextStarted waits because the start can
        // come after work off the main thread.
        tap(screen.findViewById(ViewIds.ugc_capture_record_album_container));
        Intent album = nextStarted(screen);
        assertNotNull("the album opens", album);
        assertEquals("com.baidu.ugc.localfile.LocalVideoActivity", album.getComponent().getClassName());
    }

    /** The host's config gives the template button and the page where themes are chosen. */
    private static void themeButton(String themeScheme) throws Exception {
        // The plain start data with only the "theme" camera button, plus the scheme of the page
        // where themes are chosen.
        JSONObject config = UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam);
        config.put("camerabtns", new JSONArray().put("theme"));
        config.put("themeScheme", themeScheme);
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(config));
    }

    @Test
    public void theTemplateButtonOpensTheThemePageWithTheShootToComeBackTo() throws Exception {
        // The theme page is a webview scheme whose url_key carries the encoded page address; the
        // intent below must carry it decoded.
        themeButton("avrecorder://webview?url_key=" + android.net.Uri.encode("http://127.0.0.1:9/themes"));
        UgcVideoCaptureActivity screen = open(shootIntent());
        View template = screen.getEffectToolsView().getTemplateView();
        assertEquals(View.VISIBLE, template.getVisibility());
        tap(template);
        Intent theme = nextStarted(screen);
        assertNotNull("the theme page opens", theme);
        assertEquals("com.baidu.ugc.browser.UgcBrowserActivity", theme.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/themes", theme.getStringExtra("url_key"));
        // The way back is the shoot route with tab and loc taken from the route's preTab and
        // preTag, both "index", and the shoot itself finishes.
        assertEquals("avrecorder://video/shoot?tab=index&loc=index", theme.getStringExtra("close_target_scheme"));
        assertTrue(screen.isFinishing());
    }

    /** At 360x640 and 360x780 dp the template entry shows its icon and word, and a touch at its centre opens the theme page. */
    @Test
    public void theTemplateEntryShowsAndATouchAtItsCentreOpensTheThemePage() throws Exception {
        themeButton("avrecorder://webview?url_key=" + android.net.Uri.encode("http://127.0.0.1:9/themes"));
        // Each size gets a fresh screen. The template's icon and label must be shown before a
        // centre touch opens the browser screen, and the screen is destroyed and nulled before the
        // next size.
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            UgcVideoCaptureActivity screen = open(shootIntent());
            View template = screen.getEffectToolsView().getTemplateView();
            ShownControls.assertShown(template, screen.findViewById(ViewIds.iv_theme_template), screen.findViewById(ViewIds.tv_theme_template));
            touchCentre(template);
            Intent theme = nextStarted(screen);
            assertNotNull(size, theme);
            assertEquals("com.baidu.ugc.browser.UgcBrowserActivity", theme.getComponent().getClassName());
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void aThemePageOfTheHostOpensThroughTheHostOnlyWithAShootToComeBackTo() throws Exception {
        // A host scheme for the theme page opens through the host's page requests, not as an
        // activity. The shoot scheme is saved here and restored in finally, because it is global
        // state.
        themeButton("hostapp://themes");
        String oldShoot = UgcSdk.getInstance().getShootScheme();
        CaptureProvided host = CaptureProvided.instance();
        try {
            // With no shoot scheme to come back to, tapping the template must add no page request
            // and keep the shoot open.
            UgcSdk.getInstance().setShootScheme(null);
            UgcVideoCaptureActivity screen = open(shootIntent());
            int asked = host.getPageRequests().size();
            tap(screen.getEffectToolsView().getTemplateView());
            assertEquals("without a way back nothing opens", asked, host.getPageRequests().size());
            assertFalse(screen.isFinishing());

            // Once a shoot scheme exists, the latest page request names the host's theme scheme
            // and the shoot finishes.
            UgcSdk.getInstance().setShootScheme("hostapp://shoot");
            tap(screen.getEffectToolsView().getTemplateView());
            String request = host.getPageRequests().get(host.getPageRequests().size() - 1);
            assertTrue(request, request.startsWith("scheme hostapp://themes"));
            assertTrue(screen.isFinishing());
        } finally {
            UgcSdk.getInstance().setShootScheme(oldShoot);
        }
    }

    /**
     * Permission names and results as the platform defines them; answer() passes them to the
     * screen as if the system dialog had returned.
     */
    private static final String CAMERA = android.Manifest.permission.CAMERA;
    private static final String MIC = android.Manifest.permission.RECORD_AUDIO;
    private static final int DENIED = android.content.pm.PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = android.content.pm.PackageManager.PERMISSION_GRANTED;

    /** The system's answer to the screen's camera/microphone request (code 1). */
    private static void answer(UgcVideoCaptureActivity screen, String[] permissions, int... results) {
        // Request code 1 is the code the screen uses for its camera and microphone request. The
        // idle lets the screen's handling of the result, such as inflating or removing the layer,
        // finish.
        screen.onRequestPermissionsResult(1, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedCameraAndMicShowThePermissionLayerItsButtonsAskAndGrantingBothHidesIt() throws Exception {
        UgcVideoCaptureActivity screen = open(shootIntent());
        // Before any refusal the permission layer is not in the view tree, so its camera button
        // cannot be found.
        assertNull(screen.findViewById(com.baidu.ugc.resources2.ViewIds.camera_button));
        answer(screen, new String[]{CAMERA, MIC}, DENIED, DENIED);
        View camera = screen.findViewById(com.baidu.ugc.resources2.ViewIds.camera_button);
        View mic = screen.findViewById(com.baidu.ugc.resources2.ViewIds.micro_phone_button);
        assertNotNull("the permission layer shows", camera);
        assertTrue(camera.isEnabled() && mic.isEnabled());

        tap(camera);
        // The layer's camera button asks again with the same request code 1, and only for the
        // camera.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the application's shadow makes the screen's own permission check agree with
        // the result passed in next.
        shadowOf(app).grantPermissions(CAMERA);
        answer(screen, new String[]{CAMERA}, GRANTED);
        // A granted permission disables its button, but the layer stays as long as the other one
        // is refused.
        assertFalse("the camera is done", camera.isEnabled());
        assertTrue(mic.isEnabled());
        assertNotNull("the layer stays while the microphone is refused",
                screen.findViewById(com.baidu.ugc.resources2.ViewIds.camera_button));

        tap(mic);
        assertEquals(MIC, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(MIC);
        answer(screen, new String[]{MIC}, GRANTED);
        // With both granted, the layer leaves the view tree, so its button can no longer be found.
        assertNull("both granted: the layer goes", screen.findViewById(com.baidu.ugc.resources2.ViewIds.camera_button));
    }

    @Test
    public void permissionsGrantedInTheSystemSettingsHideTheLayerOnReturn() throws Exception {
        UgcVideoCaptureActivity screen = open(shootIntent());
        answer(screen, new String[]{CAMERA, MIC}, DENIED, DENIED);
        // Pause, grant, resume mimics a trip to the system settings. On resume the screen checks
        // again and removes the layer without any request result.
        controller.pause();
        shadowOf(app).grantPermissions(CAMERA, MIC);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.findViewById(com.baidu.ugc.resources2.ViewIds.camera_button));
    }

    @Test
    public void thePermissionLayersCloseButtonClosesTheShoot() throws Exception {
        UgcVideoCaptureActivity screen = open(shootIntent());
        // Refusing only the camera is enough to show the layer, and its close image finishes the
        // shoot.
        answer(screen, new String[]{CAMERA}, DENIED);
        tap(screen.findViewById(com.baidu.ugc.resources2.ViewIds.authority_close_image));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void musicEntryOpensTheMusicScreenAndItsChoiceComesBackToTheShoot() throws Exception {
        UgcVideoCaptureActivity screen = open(shootIntent());
        // The music entry starts the music screen with source_type 1; the default of 0 passed to
        // getIntExtra would show that the extra was missing.
        tap(screen.getEffectToolsView().findViewById(ViewIds.ugc_capture_preview_music_layout));
        Intent music = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the music screen opens", music);
        assertEquals(MusicMenuActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(1, music.getIntExtra("source_type", 0));

        // The music clip screen (source type 1) routes back to the shoot with the chosen music.
        MusicData chosen = new MusicData();
        chosen.id = "7";
        chosen.title = "song";
        Activity clip = Robolectric.buildActivity(Activity.class).setup().get();
        ShootLauncher.launchShoot(clip, new ShootSchemeData().setMusicData(MusicData.toJSON(chosen)));
        controller.newIntent(shadowOf(clip).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", screen.getVideoCaptureController().getBackgroundMusic().id);
    }

    /** At 360x640 dp the music entry's title draws "Music" in full beside its icon, and a touch at the entry's centre opens the music screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMusicEntryShowsItsTitleAndATouchAtItsCentreOpensTheMusicScreen() {
        UgcVideoCaptureActivity screen = open(shootIntent());
        View title = screen.getEffectToolsView().findViewById(ViewIds.ugc_capture_music_title_tv);
        // The failure message gives the title's size; the title must be shown and have a non-zero
        // width and height at 640 dp.
        assertTrue(title.getWidth() + "x" + title.getHeight(), title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
        java.util.List<String> drawn = new java.util.ArrayList<>();
        // A canvas that records only text drawn wholly inside the title's bounds, so a cut-off,
        // ellipsised or shifted label would not match. Exactly one drawn string, equal to the
        // music resource string, must result.
        title.draw(new android.graphics.Canvas() {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                if (x >= 0 && x + paint.measureText(text) <= title.getWidth() && y > 0 && y <= title.getHeight()) {
                    drawn.add(text);
                }
            }
        });
        assertEquals(java.util.Collections.singletonList(app.getString(com.baidu.capture.R.string.ugc_capture_widget_music)), drawn);
        // A press at the entry's centre, which reaches the entry through the window and does not
        // call performClick, must start the music screen.
        ShownControls.press(screen.getEffectToolsView().findViewById(ViewIds.ugc_capture_preview_music_layout), 0);
        assertEquals(MusicMenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnThePreviewFocusesTheCameraThere() throws Exception {
        UgcVideoCaptureActivity screen = open(shootIntent());
        RecordPreviewContainer preview = screen.getPreviewContainer();
        // A down and an up 50 ms apart at the preview's (100, 200) form a tap. One second of
        // looper time lets the focus request reach the camera.
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object camera = field(CameraManagerProxy.getInstance(screen), "activeDelegate");
        // The camera delegate's focus area is read as left, top, width, height. The check only
        // requires that the rectangle contain the tapped point (100, 200), whatever its size.
        int[] area = (int[]) field(camera, "focusArea");
        assertNotNull("the camera got a focus area", area);
        assertTrue(java.util.Arrays.toString(area), area[0] <= 100 && area[1] <= 200
                && area[0] + area[2] >= 100 && area[1] + area[3] >= 200);
    }

    /**
     * Looks for the field on the object's class and then on each superclass, because many fields
     * read here are private ones declared in a parent. If no class declares the name, it throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Start data whose bottom bar lists these tabs (as the host's config gives them). */
    private static void bottomTabs(String tabs) throws Exception {
        // The plain start data with "bottom_button_list" replaced by the given JSON array of tabs,
        // in the order the bar shows them.
        JSONObject config = UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam);
        config.put("bottom_button_list", new JSONArray(tabs));
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(config));
    }

    /**
     * Collects tabs depth first in child order, so list index 0 is the first tab laid out. It does
     * not look inside a tab, because a tab is added and not descended into.
     */
    private static java.util.List<CaptureBottomTab> tabsOf(View view, java.util.List<CaptureBottomTab> into) {
        if (view instanceof CaptureBottomTab) {
            into.add((CaptureBottomTab) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabsOf(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void photoTabThenTheShootButtonOpensThePreviewWithThePhoto() throws Exception {
        // The photo tab comes first and the 15 s record tab is selected at start; tapping tab 0
        // switches to photo mode after the switch's 500 ms.
        bottomTabs("[{\"text\":\"photo\",\"type\":\"pic\"},"
                + "{\"text\":\"15s\",\"duration\":\"15\",\"type\":\"record\",\"select\":\"1\"}]");
        UgcVideoCaptureActivity screen = open(shootIntent());
        java.util.List<CaptureBottomTab> tabs = tabsOf(screen.getBottomTabBar(), new java.util.ArrayList<>());
        tap(tabs.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.getVideoCaptureController().isPhotoMode());

        tap(screen.findViewById(ViewIds.ugc_capture_record_start_layout));
        Intent preview = nextStarted(screen);
        assertNotNull("the photo opens the preview", preview);
        assertEquals("com.baidu.ugc.ui.activity.UgcVideoPreviewActivity", preview.getComponent().getClassName());
        // In photo mode the shoot button takes a picture, and the preview's extras must name a
        // .jpg or .png file.
        assertTrue(String.valueOf(preview.getExtras()), preview.getExtras().toString().contains(".jpg")
                || preview.getExtras().toString().contains(".png"));
    }

    @Test
    public void theSixtySecondTabSetsTheLimitAndIsMarkedSelected() throws Exception {
        bottomTabs("[{\"text\":\"15s\",\"duration\":\"15\",\"type\":\"record\",\"select\":\"1\"},"
                + "{\"text\":\"60s\",\"duration\":\"60\",\"type\":\"record\"}]");
        UgcVideoCaptureActivity screen = open(shootIntent());
        java.util.List<CaptureBottomTab> tabs = tabsOf(screen.getBottomTabBar(), new java.util.ArrayList<>());
        // The selected and unselected text colours are read before the switch, so the test only
        // requires that the colour moves with the selection, whatever the colours are.
        int selected = tabs.get(0).getTabText().getCurrentTextColor();
        int other = tabs.get(1).getTabText().getCurrentTextColor();
        assertTrue("the selected tab is marked", selected != other);
        tap(tabs.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(selected, tabs.get(1).getTabText().getCurrentTextColor());
        assertEquals(other, tabs.get(0).getTabText().getCurrentTextColor());
        assertEquals(60, screen.getVideoCaptureController().getMaxDuration());

        // A take goes on past 15 s.
        tap(screen.findViewById(ViewIds.ugc_capture_record_start_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(screen.getRecordController().isRecording());
        assertTrue(screen.getVideoCaptureController().getProgressBar().getProgress() > 15);
    }

    @Test
    public void aPlainShootShowsNoKSongMusicAndItsKSongTabOpensTheSongChoice() throws Exception {
        // The host lists one tab, yet the bar shows two, because the k-song tab is added after the
        // host's tabs. Its tap opens the song choice screen.
        bottomTabs("[{\"text\":\"15s\",\"duration\":\"15\",\"type\":\"record\",\"select\":\"1\"}]");
        UgcVideoCaptureActivity screen = open(shootIntent());
        assertEquals(View.GONE, screen.findViewById(ViewIds.ugc_capture_ksong_music_container).getVisibility());
        java.util.List<CaptureBottomTab> tabs = tabsOf(screen.getBottomTabBar(), new java.util.ArrayList<>());
        assertEquals("the k-song tab follows the host's tabs", 2, tabs.size());
        assertTrue(tabs.get(1).getBottomTabEntity().kSong);
        tap(tabs.get(1));
        Intent songs = nextStarted(screen);
        assertNotNull("the song choice opens", songs);
        assertEquals(UgcVideoKSongSelectActivity.class.getName(), songs.getComponent().getClassName());
    }

    @Test
    public void backFromThePhotoTabToTheRecordTabTheShootButtonRecordsAgain() throws Exception {
        bottomTabs("[{\"text\":\"photo\",\"type\":\"pic\"},"
                + "{\"text\":\"15s\",\"duration\":\"15\",\"type\":\"record\",\"select\":\"1\"}]");
        // Photo tab and back to the record tab, each with 500 ms for the switch. The shoot button
        // must then record a video segment and start no photo preview.
        UgcVideoCaptureActivity screen = open(shootIntent());
        java.util.List<CaptureBottomTab> tabs = tabsOf(screen.getBottomTabBar(), new java.util.ArrayList<>());
        tap(tabs.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(tabs.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(screen.getVideoCaptureController().isPhotoMode());

        recordASegment(screen);
        assertEquals(1, screen.getVideoCaptureController().getRecordedPaths().size());
        assertNull("no photo preview", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFixedPointStopSetInItsDialogPausesTheRecordingThere() throws Exception {
        cameraButtons("timer", "shoot_timing");
        UgcVideoCaptureActivity screen = open(shootIntent());
        // "shoot_timing" puts the fixed-point stop in the tools view; its dialog opens after 300
        // ms of looper time.
        tap(screen.getHeadBar().getMoreFunction());
        View fixedPoint = screen.getHeaderToolsView().findViewById(ViewIds.rl_fixed_point_stop);
        tap(fixedPoint);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FixedPointStopDialog && dialog.isShowing());
        // The pointer is dragged along the timeline to 2 s of the 15 s and the point is added.
        View timeline = dialog.findViewById(ViewIds.hs_pointer_container);
        // The timeline scrolls in proportion to time, so 2 s of 15 s is 2/15 of its width; for
        // example, a width of 750 px gives 100 px. The stop time actually added is read back from
        // the dialog rather than assumed.
        timeline.scrollTo(Math.round((timeline.getWidth()) * 2f / 15f), 0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog.findViewById(ViewIds.addBreakPoint));
        java.util.List<com.baidu.ugc.bean.DoubleSwitch> points = ((FixedPointStopDialog) dialog).getTimingPoints();
        assertEquals(1, points.size());
        double stopAt = points.get(0).value;
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fixedPoint.isSelected());

        tap(screen.findViewById(ViewIds.ugc_capture_record_start_layout));
        // The clock is moved to the stop point plus two seconds. For a point at 2.0 s that is 4000
        // ms. The recorder must have paused with its progress within 0.3 s of the point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(stopAt * 1000) + 2000));
        assertFalse("the recording paused at the point", screen.getRecordController().isRecording());
        assertEquals(stopAt, screen.getVideoCaptureController().getProgressBar().getProgress(), 0.3);
    }

    /**
     * A server of the video to follow (/follow.mp4, whole or by range, as the downloader asks) and
     * of a missing one (/gone.mp4, 404); asked[0] counts its requests.
     */
    private static HttpServer followServer(final int[] asked) throws Exception {
        // 4096 zero bytes serve as the video to follow. Port 0 on loopback lets the system pick a
        // free port, which openCoShoot reads back from the server.
        final byte[] video = new byte[4096];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/follow.mp4", ex -> {
            asked[0]++;
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            // A HEAD request gets only the length, with -1 meaning no body, so the downloader can
            // size its ranges.
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(video.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int start = 0;
            int end = video.length - 1;
            if (range != null) {
                // substring(6) drops the leading "bytes=". split with limit -1 keeps an empty end.
                // For example, "bytes=1024-" gives start 1024 and end 4095, so the response is 206
                // with 4095 − 1024 + 1 = 3072 bytes.
                String[] se = range.substring(6).split("-", -1);
                start = Integer.parseInt(se[0]);
                end = se[1].isEmpty() ? end : Integer.parseInt(se[1]);
            }
            ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                out.write(video, start, end - start + 1);
            }
        });
        // Any request for the missing video counts and gets 404 with no body.
        server.createContext("/gone.mp4", ex -> {
            asked[0]++;
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        // The device has room for the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        return server;
    }

    /** The shoot route with a video to follow of this co-shoot type. */
    private UgcVideoCaptureActivity openCoShoot(HttpServer server, String file, String type) {
        // The shoot route carries the server's address for the video to follow, the co-shoot type
        // and a video id, and the screen is opened from the intent the route starts.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ShootLauncher.launchShoot(opener, new ShootSchemeData().setPreTab("index").setPreTag("index")
                .setHePaiVideoPath("http://127.0.0.1:" + server.getAddress().getPort() + "/" + file)
                .setHepaiType(type).setHePaiVid("v1"));
        return open(shadowOf(opener).getNextStartedActivity());
    }

    /**
     * Polls a condition, sleeping 50 ms in real time and idling the looper 50 ms each round, for
     * up to 10 s. It returns silently at the deadline, so callers assert the condition again
     * afterwards.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void coShootDownloadsTheFollowVideoAndItsSoundSwitchTogglesItsAudio() throws Exception {
        HttpServer server = followServer(new int[1]);
        try {
            UgcVideoCaptureActivity screen = openCoShoot(server, "follow.mp4", "1");
            VideoCaptureController shoot = screen.getVideoCaptureController();
            waitFor(shoot::isFollowRecording);
            assertTrue("the follow video is downloaded and set", shoot.isFollowRecording());
            // The follow helper lies two private fields deep, in the recorder's recordCore, and is
            // read with field().
            FollowHelper follow = (FollowHelper) field(field(screen.getRecordController(), "recordCore"), "followHelper");
            assertEquals("1", follow.getFollowData().getFollowType());
            assertTrue(new File(follow.getFollowData().getFollowRecordVideoPath()).isFile());
            // Co-shoot type 1 starts with the follow video's sound on (audio type 1). The sound
            // switch toggles it to 0 and back to 1.
            assertEquals(1, follow.getFollowData().getAudioType());

            assertFalse("nothing records before the shoot button", screen.getRecordController().isRecording());
            View sound = screen.getEffectToolsView().findViewById(ViewIds.rl_record_audio_layout);
            assertEquals(View.VISIBLE, sound.getVisibility());
            tap(sound);
            assertEquals(0, follow.getFollowData().getAudioType());
            tap(sound);
            assertEquals(1, follow.getFollowData().getAudioType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSameStyleShootOfAVideoFollowedBeforeDownloadsItAgain() throws Exception {
        final int[] asked = {0};
        HttpServer server = followServer(asked);
        try {
            VideoCaptureController first = openCoShoot(server, "follow.mp4", "1").getVideoCaptureController();
            waitFor(first::isFollowRecording);
            controller.pause().stop().destroy();
            // The request count is zeroed after the first co-shoot, so any request counted
            // afterwards comes from the second one.
            asked[0] = 0;

            // Type 2 on the same address must ask the server again (asked[0] > 0) instead of
            // reusing the first download, and it becomes a same-style shoot.
            UgcVideoCaptureActivity screen = openCoShoot(server, "follow.mp4", "2");
            VideoCaptureController shoot = screen.getVideoCaptureController();
            waitFor(shoot::hasSameStyle);
            assertTrue("the server is asked again", asked[0] > 0);
            assertTrue("a same-style shoot", shoot.hasSameStyle());
            FollowHelper follow = (FollowHelper) field(field(screen.getRecordController(), "recordCore"), "followHelper");
            assertEquals("2", follow.getFollowData().getFollowType());
            assertTrue(new File(follow.getFollowData().getFollowRecordVideoPath()).isFile());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aVideoToFollowThatIsNotThereSaysSoAndLeavesAPlainShoot() throws Exception {
        HttpServer server = followServer(new int[1]);
        try {
            // The missing video makes the download fail. The screen must toast its failure text,
            // leave follow mode and show no wait dialog.
            UgcVideoCaptureActivity screen = openCoShoot(server, "gone.mp4", "1");
            final String fail = screen.getString(com.baidu.ugc.R.string.download_follow_record_video_fail);
            waitFor(() -> toastSays(fail));
            assertTrue("it says so", toastSays(fail));
            assertFalse(screen.getVideoCaptureController().isFollowRecording());
            assertFalse("no download to wait for", ShadowDialog.getLatestDialog().isShowing());
            // After the failure the shoot is an ordinary one: the album entry shows and a recorded
            // segment lands in the recorded paths.
            assertEquals(View.VISIBLE, screen.findViewById(ViewIds.ugc_capture_record_album_container).getVisibility());
            recordASegment(screen);
            assertEquals(1, screen.getVideoCaptureController().getRecordedPaths().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theFilterPanelListsTheServersFiltersAndAChosenOneIsAppliedAndShown() throws Exception {
        Backend backend = Backend.start();
        // The capture host, the base URL and the saved filter are all global, so they are saved
        // here and restored in finally. TestBaseUrl.swap returns the value it replaced.
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        String oldBaseUrl = TestBaseUrl.swap("");
        // The filter kept from an earlier shoot (a preference that outlives the test) is put back.
        String oldFilter = CaptureSpHelper.getSavedString("ar_saved_filter");
        CaptureSpHelper.saveString("ar_saved_filter", null);
        try {
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            common.network.download.DownloadManager.init(app);
            // The filter download is a zip holding a single png entry, served at /pink.zip by the
            // local backend.
            final byte[] zip = zip("pink/filter.png", "png");
            backend.registerPath("/pink.zip", call -> zip);
            // The server's list has one category with two filters: "None", which has an empty
            // file, and "Pink", which has the zip; the panel must then show two rows.
            backend.register("filterList", call -> new JSONObject().put("sign", "s1").put("filter", new JSONArray()
                    .put(new JSONObject().put("catName", "Natural").put("catId", "c1").put("list", new JSONArray()
                            .put(filter("1", "None").put("file", ""))
                            .put(filter("pink", "Pink").put("file", backend.baseUrl() + "pink.zip"))))));
            // no list kept from an earlier load (the panel would show that and refresh it for next time)
            new com.baidu.ugc.request.cache.FilterLoader(ArContext.getArType(), 1) {
                {
                    cacheFile.delete();
                }
            };
            UgcVideoCaptureActivity screen = open(shootIntent());
            // The effects engine loads asynchronously; the filter panel is only opened once
            // ArContext reports it available.
            TestNetwork.waitUntil(ArContext::isAvailable);

            tap(screen.getEffectToolsView().findViewById(ViewIds.ugc_capture_filter_container));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof FilterDialog && dialog.isShowing());
            final RecyclerView list = dialog.findViewById(ViewIds.ugc_capture_filter);
            TestNetwork.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return list.getAdapter().getItemCount() == 2;
            });
            // The dialog is never laid out by a window here, so the list is measured and laid out
            // by hand at 1080 × 300, which gives it view holders to click.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 300);
            // Position 1 is "Pink". After its zip downloads, the label on the effect tools must
            // read "Pink" and the recorder must report a filter name.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.ugc_capture_filter_item_root).performClick();
            final TextView label = screen.getEffectToolsView().findViewById(ViewIds.ugc_capture_filter_tv);
            TestNetwork.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "Pink".contentEquals(label.getText());
            });
            assertNotNull("the engine has the filter", screen.getRecordController().getFilterName());
        } finally {
            CaptureSpHelper.setCaptureNetHost(oldHost);
            TestBaseUrl.swap(oldBaseUrl);
            CaptureSpHelper.saveString("ar_saved_filter", oldFilter);
            backend.stop();
        }
    }

    /** At 360x640 dp a finger on the window drags the picked filter's strength bar; the recorder takes that strength. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFilterStrengthDraggedOnThePanelReachesTheRecorder() throws Exception {
        Backend backend = Backend.start();
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        String oldBaseUrl = TestBaseUrl.swap("");
        String oldFilter = CaptureSpHelper.getSavedString("ar_saved_filter");
        CaptureSpHelper.saveString("ar_saved_filter", null);
        try {
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            TestNetwork.install();
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            common.network.download.DownloadManager.init(app);
            final byte[] zip = zip("dim/filter.png", "png");
            backend.registerPath("/dim.zip", call -> zip);
            backend.register("filterList", call -> new JSONObject().put("sign", "s-dim").put("filter", new JSONArray()
                    .put(new JSONObject().put("catName", "Natural").put("catId", "c1").put("list", new JSONArray()
                            .put(filter("dim", "Dim").put("file", backend.baseUrl() + "dim.zip"))))));
            new com.baidu.ugc.request.cache.FilterLoader(ArContext.getArType(), 1) {
                {
                    cacheFile.delete();
                }
            };
            // The same local backend setup as the filter test, with a single "Dim" filter, so the
            // panel shows one row; the touches here go through the window rather than
            // performClick.
            UgcVideoCaptureActivity screen = open(shootIntent());
            TestNetwork.waitUntil(ArContext::isAvailable);
            touchCentre(screen.getEffectToolsView().findViewById(ViewIds.ugc_capture_filter_container));
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog.findViewById(ViewIds.ugc_capture_filter);
            TestNetwork.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildCount() == 1;
            });
            touchCentre(list.getChildAt(0));
            // The strength bar is only read once the picked filter has reached the recorder.
            TestNetwork.waitUntil(() -> screen.getRecordController().getFilterName() != null);
            android.widget.SeekBar strength = dialog.findViewById(ViewIds.filter_value_seekbar);
            // Pressing 0.3 of the width left of the bar's middle drags it to about 20 %, below 30.
            // The recorder core's filterStrength must equal that progress divided by 100.
            ShownControls.press(strength, -strength.getWidth() * 0.3f);
            assertTrue(String.valueOf(strength.getProgress()), strength.getProgress() < 30);
            Object core = field(screen.getRecordController(), "recordCore");
            assertEquals(strength.getProgress() / 100f, (Float) field(core, "filterStrength"), 0.001f);
        } finally {
            CaptureSpHelper.setCaptureNetHost(oldHost);
            TestBaseUrl.swap(oldBaseUrl);
            CaptureSpHelper.saveString("ar_saved_filter", oldFilter);
            backend.stop();
        }
    }

    private static JSONObject filter(String id, String name) throws Exception {
        // One filter entry with id, name and param the same, the category c1 used above and an
        // effect of 80; callers add "file".
        return new JSONObject().put("id", id).put("name", name).put("param", id).put("cat_id", "c1").put("effect", 80);
    }

    /**
     * Builds an in-memory zip with one entry holding the text in UTF-8. Closing the stream in
     * try-with-resources writes the zip's end record before the bytes are taken.
     */
    private static byte[] zip(String entry, String text) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
            out.putNextEntry(new java.util.zip.ZipEntry(entry));
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void theStickerPanelListsTheServersStickersAPickedOneIsDownloadedAndAppliedABrokenOneFails() throws Exception {
        Backend backend = Backend.start();
        CaptureProvided host = CaptureProvided.instance();
        // The host's API base, CUID and user value are saved, then pointed at the local backend,
        // and restored in finally.
        String[] oldHost = {host.getApiBase(), host.getCUID(), host.getUserUK()};
        try {
            host.setHostValues(backend.baseUrl(), "cuid-1", "uk-1");
            TestNetwork.install();
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            common.network.download.DownloadManager.init(app);
            // The "crown" sticker's zip holds one ar.json entry. The "broken" sticker points at
            // gone.zip, which the backend never registers, so its download fails.
            final byte[] zip = zip("crown/ar.json", "{\"case\":\"crown\"}");
            backend.registerPath("/crown.zip", call -> zip);
            JSONArray tabs = new JSONArray().put(new JSONObject().put("type_name", "funny").put("list", new JSONArray()
                    .put(new JSONObject().put("id", "crown").put("name", "crown").put("file", backend.baseUrl() + "crown.zip"))
                    .put(new JSONObject().put("id", "broken").put("name", "broken").put("file", backend.baseUrl() + "gone.zip"))));
            final byte[] list = new JSONObject().put("videodata", new JSONObject().put("status", 0)
                    .put("data", new JSONObject().put("602", new JSONObject().put("ugc_video",
                            new JSONObject().put("sign", "s1").put("data", tabs)))))
                    .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            backend.registerPath("/face", call -> list);
            // Sticker lists kept on disk from earlier runs are removed before and after, so the
            // grid reflects this backend's list.
            forgetStickerLists();
            UgcVideoCaptureActivity screen = open(shootIntent());

            tap(screen.findViewById(ViewIds.ugc_capture_sticker_container));
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(dialog), dialog instanceof StickerDialog && dialog.isShowing());
            // The panel may open on another tab (favourites once stickers were collected): the
            // pages are slid to the tab of the server's stickers.
            final int[] funny = {-1};
            TestNetwork.waitUntil(() -> {
                layOut(dialog);
                com.baidu.ugc.ui.view.MultiTabBar bar = dialog.findViewById(ViewIds.multi_tab);
                // The loop runs only while some view of the tab bar shows "funny" and its index
                // has not been found, then records the index whose title is "funny". waitUntil
                // repeats this until the tab appears.
                for (int i = 0; withText(bar, "funny") != null && funny[0] < 0; i++) {
                    if ("funny".equals(bar.getTabTitle(i))) {
                        funny[0] = i;
                    }
                }
                return funny[0] >= 0;
            });
            androidx.viewpager.widget.ViewPager pages = dialog.findViewById(ViewIds.multi_tab_view_pager);
            // The pages are moved to that tab, in case the panel opened on another one.
            if (pages.getCurrentItem() != funny[0]) {
                pages.setCurrentItem(funny[0]);
            }
            final GridView[] grid = new GridView[1];
            TestNetwork.waitUntil(() -> {
                layOut(dialog);
                View pager = dialog.findViewById(ViewIds.multi_tab_view_pager);
                grid[0] = null;
                for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
                    GridView g = ((ViewGroup) pager).getChildAt(i).findViewById(ViewIds.ar_sticker_gridview);
                    // The list the server gives now (a list kept from an earlier run shows first).
                    if (g != null && g.getChildCount() == 2 && g.getAdapter() instanceof ARStickerAdapter
                            && ((ARStickerAdapter) g.getAdapter()).getStickers().get(0).file.startsWith(backend.baseUrl())) {
                        grid[0] = g;
                    }
                }
                return grid[0] != null;
            });

            // Clicking "crown" must download and load it, and then the recorder holds it as the
            // current sticker.
            grid[0].getChildAt(0).performClick();
            TestNetwork.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return screen.getRecordController().getSticker() != null;
            });
            assertEquals("crown", screen.getCurrentSticker().id);
            assertTrue(screen.getCurrentSticker().isResLoaded());

            final DuStickerItem broken = ((ARStickerAdapter) grid[0].getAdapter()).getStickers().get(1);
            grid[0].getChildAt(1).performClick();
            final ImageView brokenLoad = grid[0].getChildAt(1).findViewById(ViewIds.ugc_capture_load_img);
            // Clicking "broken" first shows the loading icon, then the unload icon once the
            // download fails. Its resources stay unloaded, and "crown" remains the sticker in use.
            assertEquals("it downloads", DrawableResources.ugc_capture_loading_icon,
                    shadowOf(brokenLoad.getDrawable()).getCreatedFromResId());
            TestNetwork.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(brokenLoad.getDrawable()).getCreatedFromResId() == DrawableResources.ugc_capture_unload_icon;
            });
            assertFalse(broken.isResLoaded());
            assertEquals(View.VISIBLE, brokenLoad.getVisibility());
            assertEquals("crown", screen.getCurrentSticker().id);
        } finally {
            host.setHostValues(oldHost[0], oldHost[1], oldHost[2]);
            backend.stop();
            forgetStickerLists();
        }
    }

    /**
     * Opens the shoot screen while the server's filter list carries these beauty and makeup
     * sections, waits until the list is taken in (loaded) and opens the beauty panel from the
     * head bar. A first start: no list is kept from an earlier one, so the screen fetches this one.
     */
    private BeautyDialog openBeautyPanel(Backend backend, JSONObject beauty, JSONObject makeup,
                                         java.util.concurrent.Callable<Boolean> loaded) throws Exception {
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        TestNetwork.install();
        // The videodata answer carries an empty sticker list plus the given beauty and makeup
        // sections, either of which may be null.
        backend.register("videodata", call -> new JSONObject().put("602", new JSONObject()
                .put("ugc_video", new JSONObject().put("sign", "fs-1").put("data", new JSONArray()))
                .put("beauty", beauty).put("makeup", makeup)));
        // Deleting the kept filter cache makes the screen fetch this answer, as on a first start.
        new File(CachePaths.getCacheSubdir("network"), "filter" + ArContext.getArType() + "_cache").delete();
        UgcVideoCaptureActivity screen = open(shootIntent());
        Field load = com.baidu.ugc.request.cache.FilterRequest.class.getDeclaredField("instance");
        load.setAccessible(true);
        // Waits until the caller's loaded check holds and FilterRequest's static instance is null,
        // meaning no request is still running, before the beauty panel is opened.
        TestNetwork.waitUntil(() -> loaded.call() && load.get(null) == null);
        tap(screen.getHeadBar().getBeautyView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof BeautyDialog && dialog.isShowing());
        return (BeautyDialog) dialog;
    }

    /** Waits until the list shows this many rows (the dialog laid out as on a phone). */
    private static void rows(Dialog dialog, RecyclerView list, int count) throws Exception {
        // Lays the dialog out and checks both the adapter's count and the laid-out children,
        // because a row can only be tapped once it has been laid out.
        TestNetwork.waitUntil(() -> {
            layOut(dialog);
            return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
    }

    /** The user's finger, put on the window at the level bar's middle, drags it to about 80 %; gives the level set. */
    static float drag(android.widget.SeekBar level) {
        // The press starts at the bar's middle and drags 0.3 of its width to the right, so the bar
        // ends near 50 + 30 = 80 %. Any value above 0.7 is accepted, and that value is returned.
        ShownControls.press(level, level.getWidth() * 0.3f);
        float set = level.getProgress() / 100f;
        assertTrue(String.valueOf(set), set > 0.7f);
        return set;
    }

    private static JSONObject beautyGroup(int id, String name, double smooth, double whiten) throws Exception {
        // A group with a smooth and a whiten item whose ids derive from the group's id; for
        // example, group 902 gets items 9020 and 9021.
        return new JSONObject().put("id", id).put("name", name).put("values", new JSONArray()
                .put(new JSONObject().put("id", id * 10).put("name", "smooth").put("type", "smooth").put("value", smooth))
                .put(new JSONObject().put("id", id * 10 + 1).put("name", "whiten").put("type", "whiten").put("value", whiten)));
    }

    @Test
    public void aLevelSetOnTheBeautyPanelReachesTheEngineAndIsKept() throws Exception {
        Backend backend = Backend.start();
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        String oldBaseUrl = TestBaseUrl.swap("");
        try {
            // Two groups of two items; picking the second sets its levels.
            String sign = "bs-" + System.nanoTime();
            BeautyDialog dialog = openBeautyPanel(backend, new JSONObject().put("sign", sign)
                    .put("data", new JSONArray().put(beautyGroup(901, "natural", 0.4, 0.3)).put(beautyGroup(902, "bright", 0.9, 0.8))), null,
                    () -> String.valueOf(new com.baidu.ugc.request.cache.FilterRequest(ArContext.getArType()).readCacheData()).contains(sign));
            RecyclerView groups = dialog.findViewById(com.baidu.ugc.ar.ViewIds.beauty_select_rv);
            rows(dialog, groups, 2);
            // Picking the second group, "bright", applies its levels of 0.9 smooth and 0.8 whiten
            // to the recorder.
            tap(groups.getChildAt(1));
            UgcVideoCaptureActivity screen = controller.get();
            assertEquals(0.9f, screen.getRecordController().getBeautySmooth(), 0.001f);
            assertEquals(0.8f, screen.getRecordController().getBeautyWhiten(), 0.001f);
            // The chosen group tapped again opens its items; the first one's level is dragged.
            tap(groups.getChildAt(1));
            View detail = dialog.findViewById(com.baidu.ugc.ar.ViewIds.face_edit_layout);
            RecyclerView items = detail.findViewById(com.baidu.ugc.ar.ViewIds.list_rc);
            // The item list shows three rows: row 0 is the reset row, then smooth and whiten. Row
            // 1, smooth, opens with its level of 90.
            rows(dialog, items, 3);
            tap(items.getChildAt(1));
            android.widget.SeekBar level = detail.findViewById(com.baidu.ugc.ar.ViewIds.value_seekbar);
            assertEquals(90, level.getProgress());
            float set = drag(level);
            assertEquals(set, screen.getRecordController().getBeautySmooth(), 0.001f);
            // Held, the compare button shows the face without beauty; let go, the levels are back.
            View compare = detail.findViewById(com.baidu.ugc.ar.ViewIds.effect_diff_btn);
            long t = SystemClock.uptimeMillis();
            // While the compare button is held down the recorder's smoothing is 0; on release the
            // dragged level returns.
            compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(0f, screen.getRecordController().getBeautySmooth(), 0f);
            compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(set, screen.getRecordController().getBeautySmooth(), 0.001f);

            // Closing the items keeps the group with the level.
            tap(detail.findViewById(com.baidu.ugc.ar.ViewIds.effect_close_btn));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // After the items close, the store's selected group is still "bright", with the
            // dragged level kept on its first value.
            DuBeautyGroupEntity kept = BeautyConfigStore.getInstance().getMainSelected();
            assertEquals("bright", kept.getName());
            assertEquals(set, kept.getBeautyValues().get(0).getValue(), 0.001f);

            // Opened again, the reset row (confirmed) puts the server's level back on the engine.
            tap(groups.getChildAt(1));
            TestNetwork.waitUntil(() -> {
                layOut(dialog);
                return detail.getVisibility() == View.VISIBLE && items.getChildCount() == 3;
            });
            // The reset row asks through a CommonDialog. On OK, the server's 0.9 returns to the
            // recorder and the bar shows 90 again.
            tap(items.getChildAt(0));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask instanceof CommonDialog && ask.isShowing());
            tap(ask.findViewById(com.baidu.ugc.resources2.ViewIds.ugc_capture_common_dialog_okbtn));
            assertEquals(0.9f, screen.getRecordController().getBeautySmooth(), 0.001f);
            assertEquals(90, level.getProgress());
        } finally {
            // The beauty store is a singleton shared by later tests, so its selection is reset
            // here.
            BeautyConfigStore.getInstance().reset();
            CaptureSpHelper.setCaptureNetHost(oldHost);
            TestBaseUrl.swap(oldBaseUrl);
            backend.stop();
        }
    }

    /** A first start of both beauty lists: none kept from an earlier load, no server list on disk. */
    static void forgetBeautyLists() throws Exception {
        // Deletes the kept server list. On both the capture and the preview data it nulls the four
        // fields that hold a loaded list, so the panel falls back to the groups shipped with the
        // plug-in.
        new File(CachePaths.getCacheSubdir("network"), "beauty_remote_json_cache").delete();
        for (String side : new String[]{"captureData", "previewData"}) {
            Field data = com.baidu.ugc.ar.duar.FacialBeautyDataManager.class.getDeclaredField(side);
            data.setAccessible(true);
            for (String kept : new String[]{"mNewJsonData", "mList", "mCurBeautyFace", "mCurBeautyFaceLoading"}) {
                Field f = com.baidu.ugc.ar.duar.BaseBeautyData.class.getDeclaredField(kept);
                f.setAccessible(true);
                f.set(data.get(com.baidu.ugc.ar.duar.FacialBeautyDataManager.getInstance()), null);
            }
        }
    }

    /** A finger's tap at the middle of this row of a list of the dialog, sent to its window once shown (laid out as on a phone). */
    static void touchRow(Dialog dialog, RecyclerView list, int row) throws Exception {
        // Waits until the row exists in the laid-out dialog, then presses its centre through the
        // window, with 100 ms of looper time for the click.
        TestNetwork.waitUntil(() -> {
            layOut(dialog);
            return list.getChildCount() > row;
        });
        ShownControls.press(list.getChildAt(row), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void withNoServerBeautyListThePanelListsTheShippedGroupsAndALevelReachesTheRecorder() throws Exception {
        Backend backend = Backend.start();
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        String oldBaseUrl = TestBaseUrl.swap("");
        try {
            forgetBeautyLists();
            BeautyDialog dialog = openBeautyPanel(backend, null, null, () -> true);
            RecyclerView groups = dialog.findViewById(com.baidu.ugc.ar.ViewIds.beauty_select_rv);
            // With no server list, the shipped groups give four rows.
            rows(dialog, groups, 4);
            // The second group ("自然") picked, then tapped again: its items open; the first one's (美白) level is dragged.
            touchRow(dialog, groups, 1);
            touchRow(dialog, groups, 1);
            View detail = dialog.findViewById(com.baidu.ugc.ar.ViewIds.face_edit_layout);
            RecyclerView items = detail.findViewById(com.baidu.ugc.ar.ViewIds.list_rc);
            // The group's items are read on a pool thread and bound through the main looper.
            TestNetwork.waitUntil(() -> items.getAdapter().getItemCount() > 0);
            assertEquals(13, items.getAdapter().getItemCount());
            // Row 1 is whitening, whose shipped level of 40 is replaced by the drag; the
            // recorder's whitening must follow.
            touchRow(dialog, items, 1);
            android.widget.SeekBar level = detail.findViewById(com.baidu.ugc.ar.ViewIds.value_seekbar);
            assertEquals(40, level.getProgress());
            float set = drag(level);
            assertEquals(set, controller.get().getRecordController().getBeautyWhiten(), 0.001f);
        } finally {
            BeautyConfigStore.getInstance().reset();
            CaptureSpHelper.setCaptureNetHost(oldHost);
            TestBaseUrl.swap(oldBaseUrl);
            backend.stop();
        }
    }

    private static JSONObject makeupGroup(int id, String name, String... styles) throws Exception {
        // Each style's id is the group id times 10 plus its index; for example, group 31 with
        // three styles gives 310, 311 and 312. Every style uses its name as the lips material path
        // and a level of 0.6.
        JSONArray values = new JSONArray();
        for (String style : styles) {
            values.put(new JSONObject().put("id", id * 10 + values.length()).put("name", style).put("type", "lips")
                    .put("materials", "lips/" + style).put("value", 0.6));
        }
        return new JSONObject().put("id", id).put("name", name).put("type", "lips").put("values", values);
    }

    @Test
    public void aMakeupStyleChosenOnTheBeautyPanelReachesTheEngineWithItsLevel() throws Exception {
        Backend backend = Backend.start();
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        String oldBaseUrl = TestBaseUrl.swap("");
        // The makeup tab's visibility and the kept makeup list are global, so both are saved and
        // restored in finally.
        boolean oldShown = com.baidu.ugc.ar.duar.EffectManager.getInstance().isMakeupShown();
        String oldList = CaptureSpHelper.getSavedString("facial_makeup_list_key");
        try {
            // "face" and "makeup" are the camera buttons this test's start data names.
            cameraButtons("face", "makeup");
            // The makeup section: its tab is on, and a lips group whose first two rows are off and reset.
            JSONObject list = new JSONObject().put("position", 1).put("data", new JSONArray()
                    .put(makeupGroup(30, "none")).put(makeupGroup(31, "lips", "off", "reset", "red")));
            BeautyDialog dialog = openBeautyPanel(backend, null,
                    new JSONObject().put("show_tab", 1).put("male", list).put("female", list), () -> {
                        com.baidu.ugc.ar.duar.EffectData data = com.baidu.ugc.ar.duar.EffectManager.getInstance().getData();
                        // Loading is only complete once the effect manager has configs and the one
                        // at index 1 is the "lips" group.
                        return data != null && data.hasConfigs() && "lips".equals(data.configs.get(1).getName());
                    });
            TextView makeupTab = dialog.findViewById(com.baidu.ugc.ar.ViewIds.makeup_tv);
            assertEquals(View.VISIBLE, makeupTab.getVisibility());
            tap(makeupTab);
            RecyclerView groups = dialog.findViewById(com.baidu.ugc.ar.ViewIds.makeup_select_rv);
            rows(dialog, groups, 2);
            tap(groups.getChildAt(1));
            View detail = dialog.findViewById(com.baidu.ugc.ar.ViewIds.makeup_edit_layout);
            RecyclerView styles = detail.findViewById(com.baidu.ugc.ar.ViewIds.list_rc);
            rows(dialog, styles, 3);
            // Style row 2 is "red". Picking it puts the makeup on the recorder, and the drag sets
            // the lips level in the recorder core.
            tap(styles.getChildAt(2));
            RecordManager recorder = controller.get().getRecordController();
            assertEquals("red", recorder.getMakeupName());
            android.widget.SeekBar level = detail.findViewById(com.baidu.ugc.ar.ViewIds.value_seekbar);
            float set = drag(level);
            com.baidu.ugc.record.core.RecordCore core = (com.baidu.ugc.record.core.RecordCore) field(recorder, "recordCore");
            assertEquals(set, core.getBeautyLevel(com.baidu.minivideo.arface.bean.BeautyType.lips), 0.001f);

            // The style and its level are kept: the group opened again shows them.
            tap(detail.findViewById(com.baidu.ugc.ar.ViewIds.effect_close_btn));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The bar is forced to 0, so the wait below can only end when reopening the group
            // restores the kept level. The 0.011 tolerance allows for the bar rounding the level
            // to whole percent.
            level.setProgress(0);
            tap(groups.getChildAt(1));
            TestNetwork.waitUntil(() -> {
                layOut(dialog);
                return level.getProgress() > 0;
            });
            assertEquals(set, level.getProgress() / 100f, 0.011f);
            // The reopened list still marks row 2, "red", as selected.
            assertEquals(2, ((com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter<?, ?, ?>) styles.getAdapter()).getSelectedPosition());

            // The first entry of the list takes the makeup off the engine.
            tap(detail.findViewById(com.baidu.ugc.ar.ViewIds.effect_close_btn));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Group 0 is "none", which has no styles; choosing it sets the lips level on the
            // engine to exactly 0.
            tap(groups.getChildAt(0));
            assertEquals(0f, core.getBeautyLevel(com.baidu.minivideo.arface.bean.BeautyType.lips), 0f);
        } finally {
            // No makeup lists again, and the tab shown as it was.
            com.baidu.ugc.ar.duar.EffectManager.getInstance().updateMakeupConfig(
                    new JSONObject().put("show_tab", oldShown ? 1 : 0).put("male", new JSONObject()));
            CaptureSpHelper.saveString("facial_makeup_list_key", oldList);
            CaptureSpHelper.setCaptureNetHost(oldHost);
            TestBaseUrl.swap(oldBaseUrl);
            backend.stop();
        }
    }

    private static void layOut(Dialog dialog) {
        // The dialog's window is never laid out by a real display, so its decor view is measured
        // and laid out as a 720 × 1280 screen, and the looper is idled so the lists bind their
        // rows.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast shows this text (a plain toast, or the plug-in's toast layout). */
    private static boolean toastSays(String text) {
        // Matches either a plain toast's text or a custom toast view that contains a TextView with
        // exactly this text.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast != null && (text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && withText(toast.getView(), text) != null);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * if none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The sticker lists kept on disk (they name this test's server, gone after it). */
    private static void forgetStickerLists() {
        // listFiles gives null when the directory does not exist, and that case is treated as no
        // files. Only files whose names start with "face" and contain "multitab" are removed.
        File[] kept = com.baidu.ugc.ui.manager.UgcFileManager.getPrivateCaptureRootChildDir("network").listFiles();
        for (File f : kept == null ? new File[0] : kept) {
            if (f.getName().startsWith("face") && f.getName().contains("multitab")) {
                f.delete();
            }
        }
    }
}
