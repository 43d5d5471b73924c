/*
 * Drives the chorus list screen under Robolectric, from its launching intent through the list load
 * to what the chorus button leads to. Each test builds a bare host activity, calls the screen's
 * static start on it, then builds the screen from the intent that start recorded, so the real
 * launch path is used. setUp initialises the app, capture and SDK singletons and takes a backend
 * on which each test registers its JSON and file handlers before the screen loads. release undoes
 * per-test state, and tearDown undoes per-class state.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.resources4.UgcResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;
import common.ShownControls;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chorus list as the k-song pick screen's chorus row opens it (UgcVideoKSongChorusActivity.start):
 * the list comes from the backend stand-in, and a row's chorus button fetches the duet video and the
 * lyrics, then opens the shoot screen for a duet in k-song mode.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoKSongChorusActivityTest {
    /**
     * Static so that the class-level tearDown runs alongside it; every setUp reassigns it from
     * MusicTestBackend.use.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        com.baidu.ugc.Capture.init(RuntimeEnvironment.getApplication());
        // Plain toasts, so that their text can be read.
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
        backend = MusicTestBackend.use();
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        // Start data is built from a capture config of empty strings and zero, and it is installed
        // before any activity in the tests is built.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        // Gives both directories nonzero block counts under Robolectric's StatFs shadow, so a
        // free-space check during downloading or shooting sees room.
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void release() {
        // Clears BaseActivity's static resources so the next test starts without them, and then
        // resets toasts to the same plain mode that setUp uses.
        BaseActivity.releaseResources();
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chorusButtonFetchesTheDuetAndOpensTheShootScreen() throws Exception {
        // Registers the duet handlers shared with the select-screen test; the asserts below depend
        // on them: vid v9, music id c1, and a lyrics file.
        UgcVideoKSongSelectActivityTest.serveTheDuet(backend);

        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        UgcVideoKSongChorusActivity.start(picker);
        // getNextStartedActivity removes the recorded intent, so a second call here would return
        // null.
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(UgcVideoKSongChorusActivity.class.getName(), opened.getComponent().getClassName());
        final UgcVideoKSongChorusActivity screen =
                Robolectric.buildActivity(UgcVideoKSongChorusActivity.class, opened).setup().visible().get();

        final RecyclerView list = screen.chorusView.recyclerView;
        // The list loads asynchronously from the backend, so this polls until row 0 is bound
        // before reading the adapter.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("v9", screen.chorusView.chorusAdapter.getChorusInfo(0).chorusVideoVid);

        View chorus = list.findViewHolderForAdapterPosition(0).itemView.findViewById(UgcResourceIds.music_item_chorus);
        ShownControls.assertShown(chorus);
        ShownControls.press(chorus, 0);
        // The main looper is idled inside the poll so that callbacks posted after the downloads
        // run. peek leaves the intent in place for the get below.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent shoot = shadowOf(screen).getNextStartedActivity();
        assertEquals(UgcVideoCaptureActivity.class.getName(), shoot.getComponent().getClassName());
        // The shoot intent must carry record status 602 and a serialized KSongData of type 3 with
        // the row's music id and follow vid. Its lyrics path must name a file that was really
        // written.
        assertEquals(602, shoot.getIntExtra("record_status", 0));
        KSongData song = KSongData.parse(shoot.getStringExtra("kSongData"));
        assertEquals(3, song.mKsongType);
        assertEquals("c1", song.mMusicData.id);
        assertEquals("v9", song.mKsongChorusData.getFollowVid());
        assertTrue(new File(song.mMusicData.bgKrcLocalPath).isFile());
    }

    /** The duet's video server cannot be reached: the download fails, and the list stays. */
    @Test
    public void aDuetThatCannotBeFetchedStaysOnTheList() throws Exception {
        String base = backend.baseUrl();
        // The lyrics are served as 16 zero bytes so that only the video download can fail.
        backend.registerPath("/lyrics.krc", call -> new byte[16]);
        // The list is one row with has_more 0, and its video URL points at port 1 on loopback,
        // where nothing is expected to listen.
        backend.register("getchorusreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(new JSONObject()
                        .put("music_info", new JSONObject().put("music_id", "c2")
                                .put("accompany_info", new JSONObject().put("krc_url", base + "lyrics.krc")))
                        .put("video_info", new JSONObject().put("vid", "v8").put("multiClarity",
                                new JSONArray().put(new JSONObject().put("videoPlayUrl", "http://127.0.0.1:1/gone.mp4")))))));
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        UgcVideoKSongChorusActivity.start(picker);
        final UgcVideoKSongChorusActivity screen = Robolectric.buildActivity(UgcVideoKSongChorusActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().visible().get();
        final RecyclerView list = screen.chorusView.recyclerView;
        // This test sets no size qualifiers, so each poll measures and lays out the window by hand
        // at 1080 by 4000, which gives the RecyclerView room to bind row 0.
        waitUntil(() -> {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(0) != null;
        });

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(UgcResourceIds.music_item_chorus).performClick();
        final String failed = screen.getString(com.baidu.ugc.R.string.ugc_k_song_download_failed);
        // The failure toast shows that the download ended; after it, a missing start and a screen
        // that is not finishing confirm the list stays open.
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
