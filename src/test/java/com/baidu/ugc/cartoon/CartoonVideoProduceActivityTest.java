package com.baidu.ugc.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;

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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private VideoDraftBean draft;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.baidu.ugc.Application.init(app);
        UgcConfig.entryType = 1;
    }

    private CartoonVideoProduceActivity open(int produceStatus, String from) throws Exception {
        draft = new VideoDraftBean("cartoon_1", "u1", System.currentTimeMillis(), 0, "{}");
        draft.setVideoPath(tmp.newFile("shot.mp4").getAbsolutePath());
        CartoonDraft job = new CartoonDraft();
        job.produceStatus = produceStatus;
        draft.setCartoonData(job.toJson());
        DraftManager.getInstance().assignCurrentDraft(draft);

        // as SchemeRouter/CartoonPreviewRunnable do: the launcher dispatches avrecorder://video/cartoonProduce
        CartoonProduceLauncher.launchCartoonProduce(app, new CartoonSchemeData()
                .setPreTab("shoot").setPreTag("cartoon").setVideoPath(draft.getVideoPath())
                .setPageStatus(produceStatus).setPageFrom(from).setUploadVideoType(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CartoonVideoProduceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CartoonVideoProduceActivity.class, started).setup().get();
    }

    /** A job that failed offers "make it again" instead of the progress. */
    @Test
    public void failedJobOffersRetry() throws Exception {
        CartoonVideoProduceActivity screen = open(CartoonVideoProduceActivity.STATUS_FAILED,
                CartoonVideoProduceActivity.FROM_UGC_VIDEO_CAPTURE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_retry_produce).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.product_progress).getVisibility());
    }

    /** While producing, the progress shows; packing up keeps the job going and marks it in the draft. */
    @Test
    public void producingJobShowsProgressAndPacksUp() throws Exception {
        CartoonVideoProduceActivity screen = open(CartoonVideoProduceActivity.STATUS_PRODUCING,
                CartoonVideoProduceActivity.FROM_UGC_VIDEO_CAPTURE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.product_progress).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_retry_produce).getVisibility());

        screen.findViewById(R.id.tv_pack_up).performClick();
        CartoonDraft saved = new CartoonDraft();
        saved.parseJson(DraftManager.getInstance().getCurrentDraft().getCartoonData());
        assertTrue(saved.packedUp);
    }
}
