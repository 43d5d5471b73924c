package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.R;
import com.baidu.ugc.adapter.MusicAdapter3;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.ui.view.KSongRecommendPagerView;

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
import router.RouteRequest;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The k-song pick screen opened by its route (avrecorder://video/KSongSelect): the recommended tab
 * lists the songs of the backend stand-in. Parked: passes alone, but CaptureBottomTabBar's posted
 * layout pass casts ll_tab_bar_content's params to RelativeLayout.LayoutParams while
 * capture_bottom_tab_bar.xml (captureA) roots it in a FrameLayout (requests.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoKSongSelectActivityTest {
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    private static JSONObject song(String id) throws Exception {
        return new JSONObject().put("music_id", id).put("name", "n" + id).put("singer", "s" + id);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void routeOpensThePickScreenWithTheRecommendedSongs() throws Exception {
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0)
                .put("list", new JSONArray().put(song("k1")).put(song("k2"))));
        Activity shoot = Robolectric.buildActivity(Activity.class).setup().get();
        new RouteRequest("avrecorder://video/KSongSelect?tab=index&tag=shoot").dispatch(shoot);
        Intent opened = shadowOf(shoot).getNextStartedActivity();
        assertEquals(UgcVideoKSongSelectActivity.class.getName(), opened.getComponent().getClassName());

        final UgcVideoKSongSelectActivity screen =
                Robolectric.buildActivity(UgcVideoKSongSelectActivity.class, opened).setup().visible().get();
        waitUntil(() -> {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            KSongRecommendPagerView page = find(root, KSongRecommendPagerView.class);
            return page != null && page.recommendAdapter != null && page.recommendAdapter.getMusics() != null
                    && page.recommendAdapter.getMusics().size() == 3;
        });
        KSongRecommendPagerView page = find(screen.getWindow().getDecorView(), KSongRecommendPagerView.class);
        // The two songs, then the list's footer ("no more": what 10001).
        assertEquals("k1", page.recommendAdapter.getMusics().get(0).id);
        assertEquals("k2", page.recommendAdapter.getMusics().get(1).id);
        assertEquals("10001", page.recommendAdapter.getMusics().get(2).what);
    }
}
