/*
 * Binds the k-song menu's pager holder on a pick screen opened with selectTab "action_switch". It
 * checks the tab list twice: once right after bind, then again after the getkaraokelist answer
 * adds a tab. The test changes shared singletons, namely the start data's k-song config and three
 * private UgcSdk fields. It saves them before changing anything and restores them in finally, so
 * later tests see the originals even when an assertion fails. The config change and reporter swap
 * happen before the screen is built, so the screen and holder see them from the start.
 */
package com.baidu.ugc.ui.adapter.holder;

import android.content.Intent;
import android.widget.FrameLayout;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;
import com.baidu.ugc.ui.adapter.KSongMenuAdapter;
import com.baidu.ugc.ui.view.KSongRecommendPagerView;
import com.baidu.ugc.ui.view.KSongSingerPagerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The k-song menu's pager row bound on the pick screen: the configured tabs (recommended, singers;
 * duets off), then the server's action tab appended last, which the intent's selectTab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongPagerHolderTest {
    /**
     * Set before each test by setUp; handlers are registered on it per test.
     */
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

    /**
     * Builds one list entry; for example, song("k1") yields name "nk1" and singer "sk1".
     */
    private static JSONObject song(String id) throws Exception {
        return new JSONObject().put("music_id", id).put("name", "n" + id).put("singer", "s" + id);
    }

    @Test
    public void bindShowsTheConfiguredTabsThenOpensTheServersActionTab() throws Exception {
        // The recommended tab's list answers one song and no further pages.
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0)
                .put("list", new JSONArray().put(song("k1"))));
        // The karaoke list answers tab_type 3 with two songs; this answer is what appends the
        // server's action tab.
        backend.register("getkaraokelist", call -> new JSONObject().put("tab_type", 3)
                .put("list", new JSONArray().put(song("a1")).put(song("a2"))));
        // This config object is shared through the SDK's start data, so changes here reach the
        // holder; the two fields are saved first for the finally block.
        KSongConfig config = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
        boolean cloudSwitch = config.cloudTabSwitch;
        String cloudName = config.cloudTabName;
        // With the cloud tab on, its name "Hot" is what mPageTag must read once the action tab is
        // current.
        config.cloudTabSwitch = true;
        config.cloudTabName = "Hot";
        // The host app's reporter (the page switch reports its tab); put back afterwards.
        UgcSdk sdk = UgcSdk.getInstance();
        // These private fields are read by reflection before init runs, so their exact prior
        // values can be written back afterwards.
        Field proxyField = UgcSdk.class.getDeclaredField("reportProxy");
        Field reportField = UgcSdk.class.getDeclaredField("reportCallback");
        Field callbackField = UgcSdk.class.getDeclaredField("ugcSdkCallback");
        proxyField.setAccessible(true);
        reportField.setAccessible(true);
        callbackField.setAccessible(true);
        Object proxy = proxyField.get(sdk);
        Object report = reportField.get(sdk);
        Object callback = callbackField.get(sdk);
        // Re-initialises with the existing callback and a proxy reporter whose every method
        // returns null.
        sdk.init(sdk.getUgcSdkCallback(), (IReport) Proxy.newProxyInstance(IReport.class.getClassLoader(),
                new Class<?>[]{IReport.class}, (o, method, args) -> null));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UgcVideoKSongSelectActivity.class)
                    .putExtra("selectTab", "action_switch");
            UgcVideoKSongSelectActivity screen =
                    Robolectric.buildActivity(UgcVideoKSongSelectActivity.class, intent).setup().get();
            // Both click handlers are empty because only the tab structure is checked.
            KSongPagerHolder holder = KSongBaseHolder.createPagerHolder(screen, new FrameLayout(screen),
                    new KSongMenuAdapter.OnItemClickListener() {
                        @Override
                        public void onChorusPagerViewItemClick(ChorusInfoBean bean, String from, boolean rec, String tag) {
                        }

                        @Override
                        public void onRecommendPagerViewItemClick(MusicData data, String from, boolean suggest, boolean hot) {
                        }
                    });

            // Binding position 0 with null data builds the configured tabs at once, before any
            // server answer.
            holder.bind(0, null);
            assertEquals(2, holder.mViewList.size());
            assertTrue(holder.mViewList.get(0) instanceof KSongRecommendPagerView);
            assertTrue(holder.mViewList.get(1) instanceof KSongSingerPagerView);
            // mPageTab starts as the karaoke choose page.
            assertEquals("video_karaoke_choose", holder.mPageTab);

            // The action tab is appended only after getkaraokelist answers, so the test polls
            // until the list has three views.
            waitUntil(() -> holder.mViewList.size() == 3);
            KSongRecommendPagerView action = (KSongRecommendPagerView) holder.mViewList.get(2);
            assertTrue(action.pendingRefresh);
            // The pager adapter count follows the view list. Current item 2 shows that the
            // selectTab extra moved the pager onto the appended tab.
            assertEquals(3, holder.mViewPager.getAdapter().getCount());
            assertEquals(2, holder.mViewPager.getCurrentItem());
            assertEquals("Hot", holder.mPageTag);
        } finally {
            // Restores the three SDK fields and the two config values whether or not the
            // assertions passed.
            proxyField.set(sdk, proxy);
            reportField.set(sdk, report);
            callbackField.set(sdk, callback);
            config.cloudTabSwitch = cloudSwitch;
            config.cloudTabName = cloudName;
        }
    }
}
