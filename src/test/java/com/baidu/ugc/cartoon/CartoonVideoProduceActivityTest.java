/*
 * Drives the cartoon production screen under Robolectric. Each test builds a draft whose cartoon
 * job carries a chosen produce status and makes it the draft manager's current draft. It then
 * routes through CartoonProduceLauncher and builds the activity from the intent the launcher
 * started. The first two tests check which views show for failed and producing jobs, and that
 * packing up writes packedUp back into the current draft's cartoon JSON. The third stubs the
 * remote backend so the generator's upload, polling and download complete, then checks that the
 * screen finishes into the preview. It releases the generator singleton and backend host in
 * finally so later tests start clean.
 */
package com.baidu.ugc.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowStatFs;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import backend.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.ugc.schemelaunch.CartoonProduceLauncher;
import com.baidu.ugc.schemematcher.been.CartoonSchemeData;

/**
 * The cartoon production screen opened by avrecorder://video/cartoonProduce over the current
 * draft's cartoon job.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonVideoProduceActivityTest {
    /**
     * A new folder for each test holds the shot and origin videos, so the draft's paths name files
     * that really exist.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in setUp and shared by open and the tests.
     */
    private Application app;
    /**
     * Replaced on every open call, so it always holds the draft of the screen last opened.
     */
    private VideoDraftBean draft;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Application.init has to run before DraftManager or the launcher is touched by any test.
        // entryType is set to 1 for every test, whatever it selects.
        com.baidu.ugc.Application.init(app);
        UgcConfig.entryType = 1;
    }

    /**
     * Same as the three-argument form with no origin video, which leaves originVideoPath null in
     * the job.
     */
    private CartoonVideoProduceActivity open(int produceStatus, String from) throws Exception {
        return open(produceStatus, from, null);
    }

    /**
     * Order matters here: the cartoon job is serialized into the draft and the draft is made
     * current before the launcher runs, so the job is in place when the activity is built.
     */
    private CartoonVideoProduceActivity open(int produceStatus, String from, String originVideo) throws Exception {
        draft = new VideoDraftBean("cartoon_1", "u1", System.currentTimeMillis(), 0, "{}");
        draft.setVideoPath(tmp.newFile("shot.mp4").getAbsolutePath());
        CartoonDraft job = new CartoonDraft();
        job.produceStatus = produceStatus;
        job.originVideoPath = originVideo;
        // Only produceStatus and originVideoPath are set on the job; every other field keeps the
        // default of a new CartoonDraft.
        draft.setCartoonData(job.toJson());
        DraftManager.getInstance().assignCurrentDraft(draft);

        // as SchemeRouter/CartoonPreviewRunnable do: the launcher dispatches avrecorder://video/cartoonProduce
        CartoonProduceLauncher.launchCartoonProduce(app, new CartoonSchemeData()
                .setPreTab("shoot").setPreTag("cartoon").setVideoPath(draft.getVideoPath())
                .setPageStatus(produceStatus).setPageFrom(from).setUploadVideoType(0));
        // Robolectric records the start instead of launching. The intent is checked to target this
        // activity and is then reused to build it, so its extras reach onCreate, and setup carries
        // the activity through to resumed.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CartoonVideoProduceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CartoonVideoProduceActivity.class, started).setup().get();
    }

    /** A job that failed offers "make it again" instead of the progress. */
    @Test
    public void failedJobOffersRetry() throws Exception {
        // STATUS_FAILED together with the capture origin should show the retry view and hide the
        // progress.
        CartoonVideoProduceActivity screen = open(CartoonVideoProduceActivity.STATUS_FAILED,
                CartoonVideoProduceActivity.FROM_UGC_VIDEO_CAPTURE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_retry_produce).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.product_progress).getVisibility());
    }

    /**
     * While producing, the progress shows and, with no cartoon cover yet, the scan sweeps the
     * preview; packing up keeps the job going and marks it in the draft.
     */
    @Test
    public void producingJobShowsProgressAndPacksUp() throws Exception {
        CartoonVideoProduceActivity screen = open(CartoonVideoProduceActivity.STATUS_PRODUCING,
                CartoonVideoProduceActivity.FROM_UGC_VIDEO_CAPTURE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.product_progress).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_retry_produce).getVisibility());
        // Advances the main looper by one second of virtual time, so delayed posts that reveal the
        // scan view get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_view).getVisibility());

        // After the click, the cartoon data is parsed fresh from the manager's current draft. That
        // proves the flag was saved to the draft, not just held by the screen.
        screen.findViewById(R.id.tv_pack_up).performClick();
        CartoonDraft saved = new CartoonDraft();
        saved.parseJson(DraftManager.getInstance().getCurrentDraft().getCartoonData());
        assertTrue(saved.packedUp);
    }

    /** The job the shoot screen started finishes: the screen hands the cartoon video to the preview, to save and publish. */
    @Test
    public void finishedJobGoesOnToThePreview() throws Exception {
        // Capture is initialized here only, because this is the one test that runs
        // CartoonGenerator end to end.
        com.baidu.ugc.Capture.init(app);
        // The stub backend stays installed until forgetHost in finally.
        Backend backend = MusicTestBackend.use();
        // Reports 1,048,576 total, free and available blocks for the data directory, so a
        // free-space check before the download does not stop the job.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // A one-element array lets the lambda count polls.
        final int[] polls = {0};
        // Serves the bytes "video" as the finished cartoon, which the last assertion reads back
        // from the preview's file.
        backend.registerPath("/combine.mp4", call -> "video".getBytes(StandardCharsets.UTF_8));
        backend.register("uploadVideo2Anime", call -> new JSONObject().put("request_interval", 1));
        // The post-increment makes the first poll see 0 and answer 40 percent. Every later poll
        // sees 1 or more and answers 100 percent with the combined video's id and URL on the stub
        // backend.
        backend.register("getAnimeVideoRes", call -> polls[0]++ == 0
                ? new JSONObject().put("percent", 40).put("request_interval", 1)
                : new JSONObject().put("percent", 100).put("result_info", new JSONObject()
                .put("combine_media_id", "c1").put("combine_video_url", backend.baseUrl() + "combine.mp4")));
        try {
            CartoonVideoProduceActivity screen = open(CartoonVideoProduceActivity.STATUS_PRODUCING,
                    CartoonVideoProduceActivity.FROM_UGC_VIDEO_CAPTURE, tmp.newFile("origin.mp4").getAbsolutePath());
            // The remote video id and task type 2 are set on the singleton before
            // startVideoCartoon, which starts the upload and polling against the stub.
            CartoonGenerator.getInstance().setRemoteVideoId("m1");
            CartoonGenerator.getInstance().setTaskType(2);
            CartoonGenerator.getInstance().startVideoCartoon();

            // Waits up to 15 seconds of wall time. Each round advances the main looper by 500 ms
            // of virtual time so posted poll intervals fire, and sleeps 5 ms so network work on
            // other threads can progress.
            long end = System.currentTimeMillis() + 15000;
            while (!screen.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(5);
            }
            assertTrue(screen.isFinishing());
            // The screen's own started intent must target the preview, and its video_path extra
            // must name the downloaded file.
            Intent preview = shadowOf(screen).getNextStartedActivity();
            assertEquals(UgcVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals("video", new String(Files.readAllBytes(new File(preview.getStringExtra("video_path")).toPath()),
                    StandardCharsets.UTF_8));
        } finally {
            // Runs even when an assertion fails. It releases the generator, drops the stub host
            // and resets ToastUtils to its plain setup for the next test.
            CartoonGenerator.getInstance().release();
            MusicTestBackend.forgetHost();
            com.baidu.ugc.utils.ToastUtils.init(0, 0);
        }
    }
}
