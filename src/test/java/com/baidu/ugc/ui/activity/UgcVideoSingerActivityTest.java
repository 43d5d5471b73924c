/*
 * Drives the singer page from launch to close under Robolectric. A plain host activity calls
 * launch, and the intent it recorded is replayed to build the real screen. The screen's
 * KSongSingerDetailPagerView then fills its recommend adapter from the handler registered for
 * "getsingermusiclist". Songs arrive asynchronously, so both tests poll with waitUntil before
 * asserting.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.ui.view.KSongSingerDetailPagerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The singer detail as the k-song pick screen's singer row opens it (UgcVideoSingerActivity.launch):
 * the singer's name heads the page and the singer's songs come from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoSingerActivityTest {
    /**
     * Set before each test by setUp; tests register endpoint handlers on it and later read back
     * the calls it recorded.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
        // Runs before any screen is built, so the capture code has the application context when
        // the activities below are created.
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Runs once after every test in the class, undoing the host setting that
        // MusicTestBackend.use() applied.
        MusicTestBackend.forgetHost();
    }

    @Test
    public void singerPageListsTheSingersSongsAndCloses() throws Exception {
        // One song with has_more 0; the wait below expects two adapter entries for it, so the
        // adapter holds one item besides the song.
        backend.register("getsingermusiclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(new JSONObject().put("music_id", "s1").put("name", "Blue").put("singer", "Ann"))));
        SingerInfoBean singer = new SingerInfoBean();
        singer.id = "77";
        singer.name = "Ann";
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the intent instead of starting the screen, which lets the test
        // inspect it and then build the screen from it.
        UgcVideoSingerActivity.launch(picker, "karaoke", "singer", SingerInfoBean.toJson(singer), null);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(UgcVideoSingerActivity.class.getName(), opened.getComponent().getClassName());

        // Building with the captured intent hands the screen exactly the extras launch wrote,
        // including the singer JSON.
        UgcVideoSingerActivity screen = Robolectric.buildActivity(UgcVideoSingerActivity.class, opened).setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(UgcResourceIds.singer_name)).getText().toString());
        KSongSingerDetailPagerView detail = screen.findViewById(UgcResourceIds.k_song_view);
        waitUntil(() -> detail.recommendAdapter.getMusics() != null && detail.recommendAdapter.getMusics().size() == 2);
        assertEquals("s1", detail.recommendAdapter.getMusics().get(0).id);
        // The most recent backend call must carry the id from the launched singer, so "77" shows
        // the id travels from the JSON into the request.
        assertEquals("77", backend.calls().get(backend.calls().size() - 1).params.get("id"));

        screen.findViewById(UgcResourceIds.iv_close).performClick();
        // A click on the close button must finish the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedListShowsTheErrorAndRetryLoadsIt() throws Exception {
        // A one-element array lets the lambda below count calls, since a captured local int could
        // not be changed.
        final int[] calls = {0};
        // The post-increment makes the first request get a raw status-7 refusal and every later
        // request the one-song list.
        backend.register("getsingermusiclist", call -> calls[0]++ == 0
                ? new Backend.Raw(200, "{\"getsingermusiclist\":{\"status\":7,\"msg\":\"busy\"}}")
                : new JSONObject().put("has_more", 0).put("list", new JSONArray()
                        .put(new JSONObject().put("music_id", "s1").put("name", "Blue"))));
        SingerInfoBean singer = new SingerInfoBean();
        // Only the id is set; the name is not needed for the error path.
        singer.id = "77";
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        UgcVideoSingerActivity.launch(picker, "karaoke", "singer", SingerInfoBean.toJson(singer), null);
        UgcVideoSingerActivity screen = Robolectric.buildActivity(UgcVideoSingerActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        KSongSingerDetailPagerView detail = screen.findViewById(UgcResourceIds.k_song_view);
        View error = detail.findViewById(UgcResourceIds.layer_error_recommend);
        // The refused first load must surface the recommend error layer.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        // Retry issues a second request, which the counter routes to the success answer.
        detail.findViewById(UgcResourceIds.recommend_error_btn_retry).performClick();
        waitUntil(() -> detail.recommendAdapter.getMusics() != null && detail.recommendAdapter.getMusics().size() == 2);
        // After the successful reload the error layer is gone again.
        assertEquals(View.GONE, error.getVisibility());
    }
}
