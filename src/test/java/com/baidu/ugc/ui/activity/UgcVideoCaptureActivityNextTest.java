/*
 * Drives the shoot screen under Robolectric from the intent its route builds, then records two
 * segments and deletes one. It checks that "next" merges the remaining segment into the current
 * draft and starts the preview screen. setUp must run before shootIntent(), because the route
 * reads the plug-in's statics and start data that it sets. tap() pairs each click with a fixed
 * advance of the main looper's clock, and clips() reads the draft's clip list after each step.
 * tearDown destroys the screen and resets the static click guard and toast layout that this test
 * leaves behind.
 */
package com.baidu.ugc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The shoot screen as its route opens it (avrecorder://video/shoot -> ShootRoute): the record
 * button starts a segment, a second press stops it, and the segment lands in the current draft.
 * Parked: needs KSongCapturePresenter.syncRecordedPaths() to act only in music mode (asked of
 * ksong); in ordinary shooting it empties the screen's recorded paths on a delete tap, so "next"
 * merges nothing. Passes with that guard (checked).
 * The host has initialised the plug-in (Capture.init) before any screen opens; the device has
 * storage mounted with room to record. The screen binds its record views after the camera's first
 * frame.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoCaptureActivityNextTest {
    /**
     * The Robolectric application that every init call in setUp receives.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the test builds the screen, so tearDown only tears down a screen that
     * exists.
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
        // Without mounted external storage and the registered free blocks on the capture
        // directory, the screen's room-to-record check would refuse to start a segment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Runs the lifecycle in the order a real device would, so the screen's pause and stop
            // handlers release the camera and recorder before it is destroyed.
            controller.pause().stop().destroy();
        }
        BaseActivity.releaseResources();
        // Robolectric starts each test's clock afresh: the double-tap guard's last tap (this
        // test's "next") would make the next test's first tap look like a double tap.
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        // The field is private and static, so it is read from the class with a null receiver once
        // access is opened.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The start (SchemeRouter.init) put toasts on the plug-in's own layout: plain ones again.
        ToastUtils.init(0, 0);
    }

    /** The intent that ShootRoute builds when a page dispatches the shoot route. */
    private Intent shootIntent() {
        // A plain set-up activity stands in for the page that dispatches the route; its shadow
        // records the started intent instead of opening a screen.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ShootLauncher.launchShoot(opener, new ShootSchemeData().setPreTab("index").setPreTag("index"));
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull("the shoot route starts a screen", intent);
        assertEquals(UgcVideoCaptureActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Clicks the view, then moves the main looper's clock forward by waitMs so delayed work posted
     * by the click runs. For example, a wait of 3000 after the first record tap lets the recorder
     * run a 3 s segment before the next tap stops it.
     */
    private void tap(UgcVideoCaptureActivity screen, int id, long waitMs) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
    }

    @Test
    public void deleteTakesTwoTapsAndNextOpensThePreviewWithTheVideo() throws Exception {
        controller = Robolectric.buildActivity(UgcVideoCaptureActivity.class, shootIntent()).setup();
        UgcVideoCaptureActivity screen = controller.get();
        // One second of looper time lets the camera deliver its first frame, which is when the
        // screen binds the record views that the taps below look up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Start (held for 3 s), stop, start (held for 2 s), stop: two segments in the draft before
        // any delete.
        tap(screen, ViewIds.ugc_capture_record_start_layout, 3000);
        tap(screen, ViewIds.ugc_capture_record_start_layout, 100);
        tap(screen, ViewIds.ugc_capture_record_start_layout, 2000);
        tap(screen, ViewIds.ugc_capture_record_start_layout, 100);

        // A first delete tap only arms the delete, so the draft still lists both clips.
        tap(screen, ViewIds.ll_record_delete, 100);
        assertEquals(2, clips().length());
        // The second delete tap removes a segment, which leaves exactly one clip.
        tap(screen, ViewIds.ll_record_delete, 100);
        JSONArray clips = clips();
        assertEquals(1, clips.length());
        // Each clip entry is itself a JSON object in string form whose "path" names the segment
        // file.
        String segment = new JSONObject(clips.getString(0)).getString("path");
        // The device's recorder wrote the segment: its length as the player reads it.
        ShadowMediaMetadataRetriever.addMetadata(segment, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        tap(screen, ViewIds.ll_record_save, 100);
        Intent next = null;
        // The merge runs off the main thread, so the loop sleeps in real time as well as idling
        // the looper, 50 ms per round, up to a 10 s wall-clock deadline. next may still be null at
        // the end, and the assertion below reports that.
        long deadline = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(screen).getNextStartedActivity();
        }
        // The one segment is the video (copied as the merge), kept in the draft, and the preview
        // route opens the edit screen with it.
        String video = DraftManager.getInstance().getCurrentDraft().getVideoPath();
        assertTrue(new File(video).isFile());
        assertNotNull("next opens the preview", next);
        assertEquals("com.baidu.ugc.ui.activity.UgcVideoPreviewActivity", next.getComponent().getClassName());
    }

    /**
     * getVideoTempData holds the clip list as a JSON array string; parsing fails if the draft has
     * none yet.
     */
    private JSONArray clips() throws Exception {
        return new JSONArray(DraftManager.getInstance().getCurrentDraft().getVideoTempData());
    }
}
