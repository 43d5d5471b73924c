package com.baidu.ugc.feature.music.manager;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.MusicItem;
import com.baidu.ugc.feature.music.bean.MenuDividedBean;
import com.baidu.ugc.feature.music.bean.MenuSelectBean;
import com.baidu.ugc.feature.music.bean.MusicBannerBean;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.music.remote.MusicListPageListener;
import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The music library's server calls (category panel, search, suggestions, download link) as the
 * music screens make them, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServerCallsTest {
    /**
     * Static, reassigned by MusicTestBackend.use() before every test.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    /**
     * A category entry whose cover is derived from the id, e.g. id 3 gives c3.png.
     */
    private static JSONObject named(int id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("cover", "http://127.0.0.1/c" + id + ".png");
    }

    /**
     * A track with singer "s-" plus the id, duration as the string "30", and a refrain start of
     * 12, which the search test expects as startPosition.
     */
    private static JSONObject track(String id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("singer", "s-" + id).put("duration", "30")
                .put("refrain_info", new JSONObject().put("start_time", 12));
    }

    @Test
    public void panelLoadBuildsBannerMenusAndTabRows() throws Exception {
        // Twelve icon categories, more than the 10 set as menuShowCount, so the panel has to cut
        // the list and add a "more" entry.
        backend.register("getMusicCatList", call -> {
            JSONArray icons = new JSONArray();
            for (int i = 1; i <= 12; i++) {
                icons.put(named(i, "cat" + i));
            }
            return new JSONObject().put("icon_cat_list", icons)
                    .put("name_cat_list", new JSONArray().put(named(100, "hot")).put(named(101, "new")))
                    .put("musicBanner", new JSONObject().put("broadcast_interval", 3)
                            .put("bannerList", new JSONArray().put(new JSONObject().put("picture", "p").put("jump_url", "j"))));
        });
        // Set before the manager is built so the panel layout uses it.
        MusicDataManager.menuShowCount = 10;
        MusicDataManager manager = new MusicDataManager();
        manager.setLocalMode(false);
        final AtomicReference<Integer> state = new AtomicReference<>();
        manager.setCallback(new MusicListPageListener() {
            @Override
            public void onMusicList(int percent, ArrayList<MusicBaseBean> list) {
                state.set(percent);
            }

            @Override
            public void onLoading(boolean refresh) {
            }
        });

        manager.requestMenus();
        waitUntil(() -> state.get() != null);

        // A successful load reports 3 here; the server-error test expects 2.
        assertEquals(3, (int) state.get());
        assertTrue(manager.hasBanner());
        List<MusicBaseBean> rows = manager.getItems();
        // banner, 9 menus and the "more" menu, divider, tab select
        assertEquals(1 + 10 + 2, rows.size());
        assertTrue(rows.get(0) instanceof MusicBannerBean);
        // The answer's broadcast_interval of 3 arrives as 3000 on the banner.
        assertEquals(3000, ((MusicBannerBean) rows.get(0)).mBannerEntity.broadcastInterval);
        assertEquals("cat1", ((MusicMenuBean) rows.get(1)).getName());
        // Rows: 0 banner, 1 to 9 cat1 to cat9, 10 the "more" menu with no name, 11 divider, 12 the
        // tab select holding "hot" and "new".
        assertEquals(null, ((MusicMenuBean) rows.get(10)).getName());
        assertTrue(rows.get(11) instanceof MenuDividedBean);
        assertEquals(2, ((MenuSelectBean) rows.get(12)).mTabList.size());
        // The total counts all 12 icon categories, not the 10 shown.
        assertEquals(12, MusicDataManager.menuTotalCount);
    }

    @Test
    public void panelServerErrorReportsFailureWhileNothingLoaded() throws Exception {
        // Raw sends this body as it stands: HTTP 200, but status 5 inside the API's own envelope,
        // so the failure comes from the payload.
        backend.register("getMusicCatList", call -> new Backend.Raw(200, "{\"getMusicCatList\":{\"status\":5}}"));
        MusicDataManager manager = new MusicDataManager();
        final AtomicReference<Integer> state = new AtomicReference<>();
        manager.setCallback(new MusicListPageListener() {
            @Override
            public void onMusicList(int percent, ArrayList<MusicBaseBean> list) {
                state.set(percent);
            }

            @Override
            public void onLoading(boolean refresh) {
            }
        });

        manager.requestMenus();
        waitUntil(() -> state.get() != null);

        assertEquals(2, (int) state.get());
        assertEquals(0, manager.getItems().size());
    }

    /**
     * Stores success, status and data in one array set in a single step, so waitUntil never sees a
     * partial answer.
     */
    private static final class SearchAnswer implements MusicSearcher.MusicSearchListener {
        final AtomicReference<Object[]> result = new AtomicReference<>();

        @Override
        public void onSearchResult(boolean success, int status, String catId, String name, ArrayList<MusicBaseBean> data) {
            result.set(new Object[]{success, status, data});
        }
    }

    @Test
    public void searchPagesThroughResultsAndSendsQuery() throws Exception {
        backend.register("musicSearch", call -> new JSONObject().put("hasMore", 1)
                .put("musicList", new JSONArray().put(track("m1", "Rain")).put(track("m2", "Rain Song"))));
        SearchAnswer answer = new SearchAnswer();
        MusicSearcher searcher = new MusicSearcher(answer);

        searcher.search("", "rain");
        waitUntil(() -> answer.result.get() != null);

        assertEquals(true, answer.result.get()[0]);
        // Direct matches give status 3 and categoryId 2; the recommendation fallback below gives
        // categoryId 1.
        assertEquals(3, answer.result.get()[1]);
        ArrayList<?> list = (ArrayList<?>) answer.result.get()[2];
        assertEquals(2, list.size());
        MusicData first = (MusicData) list.get(0);
        assertEquals("m1", first.id);
        assertEquals(12, first.startPosition);
        assertTrue(searcher.hasMore());
        assertEquals(2, searcher.categoryId);
        Backend.Call call = backend.calls().get(backend.calls().size() - 1);
        assertEquals("rain", call.params.get("name"));
        // The first page is sent as pn "1"; with hasMore 1 in the answer, loadMore asks for "2".
        assertEquals("1", call.params.get("pn"));

        // Cleared so the next waitUntil waits for the loadMore answer, not the first one.
        answer.result.set(null);
        searcher.loadMore();
        waitUntil(() -> answer.result.get() != null);
        assertEquals("2", backend.calls().get(backend.calls().size() - 1).params.get("pn"));
    }

    @Test
    public void searchWithoutResultsFallsBackToRecommendations() throws Exception {
        // An empty musicList and no hasMore, so only the recommendList can fill the result.
        backend.register("musicSearch", call -> new JSONObject().put("musicList", new JSONArray())
                .put("recommendList", new JSONArray().put(track("r1", "Other"))));
        SearchAnswer answer = new SearchAnswer();
        MusicSearcher searcher = new MusicSearcher(answer);

        searcher.search("", "zzzz");
        waitUntil(() -> answer.result.get() != null);

        assertEquals(3, answer.result.get()[1]);
        assertEquals(1, searcher.categoryId);
        assertEquals(1, ((MusicData) ((ArrayList<?>) answer.result.get()[2]).get(0)).category);
        assertFalse(searcher.hasMore());
    }

    @Test
    public void emptyQueryIsRefusedWithoutCall() {
        SearchAnswer answer = new SearchAnswer();
        int before = backend.calls().size();

        // No waitUntil: an empty name answers at once with success false and status 2, and the
        // call count stays the same.
        new MusicSearcher(answer).search("", "");

        assertEquals(false, answer.result.get()[0]);
        assertEquals(2, answer.result.get()[1]);
        assertEquals(before, backend.calls().size());
    }

    @Test
    public void suggestionsDropDuplicateNames() throws Exception {
        // Two entries share the name "rain". The first one, with a highlight, is kept, which
        // leaves rain and rainbow.
        backend.register("musicsug", call -> new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("name", "rain").put("highlightString", "<b>ra</b>in"))
                .put(new JSONObject().put("name", "rain"))
                .put(new JSONObject().put("name", "rainbow"))));
        final AtomicReference<ArrayList<MusicItem>> items = new AtomicReference<>();
        MusicSuggestionLoader loader = new MusicSuggestionLoader((success, name, data) -> items.set(data));

        loader.loadSuggestions("ra");
        waitUntil(() -> items.get() != null);

        assertEquals(2, items.get().size());
        assertEquals("<b>ra</b>in", items.get().get(0).highlight);
        assertEquals("ra", backend.calls().get(backend.calls().size() - 1).params.get("name"));
    }

    @Test
    public void linkRequestHandsBackTheLinkData() throws Exception {
        // The answer echoes music_id inside sk, so "sk-m7" proves the id was sent.
        backend.register("getmusiclink", call -> new JSONObject().put("path", "cipher").put("sk", "sk-" + call.params.get("music_id")));
        final AtomicReference<JSONObject> link = new AtomicReference<>();
        MusicLinkFetcher fetcher = new MusicLinkFetcher((success, musicId, data) -> link.set(data));

        fetcher.fetchLink("m7", 1);
        waitUntil(() -> link.get() != null);

        assertEquals("sk-m7", link.get().getString("sk"));
        // The second argument of fetchLink, 1, is sent as ai_switch; alg_v only has to be present.
        assertEquals("1", backend.calls().get(backend.calls().size() - 1).params.get("ai_switch"));
        assertNotNull(backend.calls().get(backend.calls().size() - 1).params.get("alg_v"));
    }
}
