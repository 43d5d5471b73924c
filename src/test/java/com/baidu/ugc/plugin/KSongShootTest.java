/*
 * Drives the capture screen through the launch path the k-song pick screen uses, then checks the
 * screen's mode, tabs, lyric panel, camera/microphone switch and the drafts its takes produce.
 * openKSongShoot writes a song's lyric and accompaniment files to a temporary folder and has
 * ShootLauncher start the screen from a plain activity. It builds that intent under Robolectric
 * and pumps the main looper until the presenter registered in FeatureRegistry holds the song. The
 * tests share the controller field, which tearDown closes along with the static click time in
 * ClickUtils. setUp must run before any screen is built, because it initialises the global
 * contexts, start data and storage the screen reads.
 */
package com.baidu.ugc.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.Drawable;
import common.ShownControls;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.module.RecordKSongView;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.record.ViewIds;
import org.json.JSONArray;
import com.baidu.ugc.utils.ClickUtils;

import org.junit.After;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shoot screen opened by the k-song pick screen (ShootLauncher with the song): it runs in
 * k-song mode, its bottom bar offers the solo tab, and the song's files are copied into the
 * session's draft folder and handed to the k-song presenter, and the lyric panel shows the song's
 * first line.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongShootTest {
    /**
     * Gives each test a fresh folder for the song's files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openKSongShoot; null means no screen is left to close, which tearDown checks.
     */
    private ActivityController<UgcVideoCaptureActivity> controller;

    @Before
    public void setUp() {
        // The global contexts come first because the start data and every screen built later read
        // them.
        com.baidu.ugc.utils.AppContext.init(app);
        com.baidu.ugc.Application.init(app);
        com.baidu.ugc.Capture.init(app);
        // The start data comes from a capture config built with empty strings and zero, and the
        // screen reads it when it launches.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        // Storage is reported mounted, and the capture folder reports 100000 blocks, all free and
        // available, so the screen's storage checks find room to record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        // Tests that already closed their screen null the field, so it is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // ClickUtils keeps the last click time in a static field; resetting it by reflection keeps
        // this test's clicks from affecting the next test.
        BaseActivity.releaseResources();
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** The shoot screen the k-song pick screen opens on a solo song, once the song's data has arrived. */
    private UgcVideoCaptureActivity openKSongShoot() throws Exception {
        KSongData song = new KSongData();
        song.mKsongType = 1;
        song.mMusicData = new MusicData();
        song.mMusicData.id = "k1";
        song.mMusicData.title = "Moon";
        File dir = tmp.newFolder();
        // The lyric file keeps a fixed name, so the first test can check that the copy into the
        // draft folder preserves it.
        File lyrics = new File(dir, "3f2a9c");
        // Two lyric lines: the first runs 0–2000 ms and is made of "Moon" and "light" at 1000 ms
        // each, which the panel shows as "Moonlight"; the second runs 2000–4000 ms and is "Stars",
        // so a 2500 ms take ends inside it.
        Files.write(lyrics.toPath(), ("{\"line\":[{\"start_time\":0,\"duration\":2000,\"word_info\":["
                + "{\"word\":\"Moon\",\"duration\":1000},{\"word\":\"light\",\"duration\":1000}]},"
                + "{\"start_time\":2000,\"duration\":2000,\"word_info\":[{\"word\":\"Stars\",\"duration\":2000}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        song.mMusicData.bgKrcLocalPath = lyrics.getAbsolutePath();
        song.mMusicData.mKaraokeEndTime = 60000;
        // An empty accompaniment file is enough, because only its path is compared later.
        song.mMusicData.bgAccompanimentLocalPath = Files.createFile(new File(dir, "acc.aac").toPath()).toString();
        // The shoot is launched from a plain activity so that its next started intent can be read
        // back and replayed.
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // The record status 602 given here is what the first test later reads back as the screen's
        // captureMode.
        ShootLauncher.launchShoot(picker, new ShootSchemeData().setPreTab("karaoke").setPreTag("karaoke").setRecordStatus(602)
                .setkSongData(KSongData.toJson(song)));
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertNotNull(intent);

        // setup() takes the screen through create, start and resume with the launcher's intent.
        controller = Robolectric.buildActivity(UgcVideoCaptureActivity.class, intent).setup();
        UgcVideoCaptureActivity screen = controller.get();
        // The cast assumes the registered frame host is the k-song presenter; another host would
        // fail with ClassCastException.
        KSongCapturePresenter presenter = (KSongCapturePresenter) FeatureRegistry.getFrameHost();
        // The song data arrives after the screen starts. Each round sleeps 20 ms of real time and
        // advances the looper 100 ms, for at most 10 s of real time, which is about 500 rounds.
        // The method returns even if the data never came, and callers assert on it.
        long deadline = System.currentTimeMillis() + 10000;
        while (presenter.getKSongData() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return screen;
    }

    @Test
    public void kSongSongOpensTheScreenInKSongModeWithTheSongsFiles() throws Exception {
        UgcVideoCaptureActivity screen = openKSongShoot();
        KSongCapturePresenter presenter = (KSongCapturePresenter) FeatureRegistry.getFrameHost();
        // Matches the 602 passed as record status in openKSongShoot.
        assertEquals(602, screen.captureMode);
        assertTrue(presenter.isKSongMode());
        List<CaptureBottomTabEntity> tabs = screen.getBottomTabBar().getBottomTabEntities();
        assertEquals(CaptureBottomTabEntity.TabType.solo, tabs.get(0).tabType);
        assertNotNull(presenter.getKSongData());
        // The lyric and accompaniment files now sit in the session's draft folder.
        File krc = new File(presenter.getKSongData().mMusicData.bgKrcLocalPath);
        assertEquals("3f2a9c", krc.getName());
        assertTrue(krc.isFile());
        // The copied lyric file must sit directly in the draft folder of the current session.
        assertEquals(CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath(), krc.getParent());

        // The lyric panel over the preview shows the song's first line.
        long deadline = System.currentTimeMillis() + 10000;
        RecordKSongView panel = null;
        // find is rerun on each round because the panel may be added to the window after the song
        // loads.
        while ((panel == null || !"Moonlight".equals(panel.getCurrentLineText())) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            panel = find(screen.getWindow().getDecorView(), RecordKSongView.class);
        }
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Moonlight", panel.getCurrentLineText());

        // A take records a clip into the draft, which gets the song with its accompaniment.
        screen.findViewById(ViewIds.ugc_capture_record_start_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        screen.findViewById(ViewIds.ugc_capture_record_start_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
        assertNotNull(draft);
        // One take gives one entry in the draft's clip JSON array.
        assertEquals(1, new JSONArray(draft.getVideoTempData()).length());
        assertEquals(presenter.getKSongData().mMusicData.bgAccompanimentLocalPath,
                MusicData.parse(draft.getMusicData()).localPath);
        assertEquals("k1", KSongData.parse(draft.getKSong()).mMusicData.id);
    }

    /** At 360x640 and 360x780 dp the camera/microphone switch shows both; a touch at the microphone's centre selects it (an audio-only take), one at the camera's centre selects the camera again. */
    @Test
    public void theCameraMicrophoneSwitchShowsAndATouchAtTheCentreSelectsEach() throws Exception {
        // Each size gets its own screen, which is closed and its controller nulled at the end of
        // the round, so the next round and tearDown never touch an old screen.
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            UgcVideoCaptureActivity screen = openKSongShoot();
            View camera = screen.findViewById(ViewIds.iv_camera);
            ImageView microphone = screen.findViewById(ViewIds.iv_huatong);
            ShownControls.assertShown(camera, microphone);
            assertTrue(size, camera.isSelected());
            // The drawable's current state before the press is kept, to show that selecting the
            // microphone changes the icon.
            Drawable off = microphone.getDrawable().getCurrent();
            ShownControls.press(microphone, 0);
            assertTrue(size, microphone.isSelected() && !camera.isSelected());
            assertNotSame(size, off, microphone.getDrawable().getCurrent());
            // Selecting the microphone switches the host into music mode, and selecting the camera
            // again switches it back.
            assertTrue(size, FeatureRegistry.getFrameHost().isMusicMode());
            ShownControls.press(camera, 0);
            assertTrue(size, camera.isSelected() && !FeatureRegistry.getFrameHost().isMusicMode());
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The delete button tapped twice after a take drops it, and the lyric panel goes back to the song's start. */
    @Test
    public void aDeletedTakeTakesTheLyricsBackToTheStart() throws Exception {
        UgcVideoCaptureActivity screen = openKSongShoot();
        View record = screen.findViewById(ViewIds.ugc_capture_record_start_layout);
        // A take of 2500 ms of looper time ends inside the second lyric line (2000–4000 ms), so
        // the panel shows "Stars".
        ShownControls.press(record, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ShownControls.press(record, 0);
        RecordKSongView panel = find(screen.getWindow().getDecorView(), RecordKSongView.class);
        assertEquals("Stars", panel.getCurrentLineText());

        View delete = screen.findViewById(ViewIds.ll_record_delete);
        // Two presses of delete drop the take, and the panel returns to the first line.
        ShownControls.press(delete, 0);
        ShownControls.press(delete, 0);
        assertEquals("Moonlight", panel.getCurrentLineText());
    }

    /** A shoot closed with the microphone selected leaves the next k-song shoot on the camera, as its switch shows, and a take there records a clip. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theNextKSongShootAfterOneClosedOnTheMicrophoneRecordsWithTheCamera() throws Exception {
        // The first screen closes with the microphone selected; its controller is destroyed here
        // and the field is then taken by the second screen.
        ShownControls.press(openKSongShoot().findViewById(ViewIds.iv_huatong), 0);
        controller.pause().stop().destroy();
        UgcVideoCaptureActivity screen = openKSongShoot();
        // The camera is selected and music mode is off, even though the previous shoot closed on
        // the microphone.
        assertTrue(screen.findViewById(ViewIds.iv_camera).isSelected());
        assertTrue(!FeatureRegistry.getFrameHost().isMusicMode());
        ShownControls.press(screen.findViewById(ViewIds.ugc_capture_record_start_layout), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShownControls.press(screen.findViewById(ViewIds.ugc_capture_record_start_layout), 0);
        assertEquals(1, new JSONArray(DraftManager.getInstance().getCurrentDraft().getVideoTempData()).length());
    }

    /**
     * Depth-first search that checks the root before its children, returning the first view of the
     * type or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Children are visited in index order, so the match earliest in tree order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
