/*
 * Drives KSongSearchManager and KSongSugManager through a registered backend handler and checks
 * what their listeners receive. Each test registers a JSON answer for one endpoint name and calls
 * request with a query. It then polls with waitUntil, because the answer arrives through the
 * listener after request has returned. Search results come back as a list of MusicData in which
 * marker rows sit among the songs. The manager's mCategory records whether that list holds search
 * hits or the recommended fallback.
 */
package com.baidu.ugc.ui.manager;

import com.baidu.ugc.Application;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.music.bean.MusicSugBean;
import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * The k-song pick screen's search box: suggestions while typing, then the search with its
 * recommended fallback, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongSearchManagerTest {
    /**
     * Reassigned in setUp before every test; tests register their endpoint handlers on it and read
     * back the calls it recorded.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        // Initialised first, before the backend is installed and before any manager is
        // constructed.
        Application.init(RuntimeEnvironment.getApplication());
        backend = MusicTestBackend.use();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Runs once after the whole class, while use runs before each test, so the host is
        // forgotten only at the end.
        MusicTestBackend.forgetHost();
    }

    /**
     * Builds one song entry; music_id is what the tests read back as MusicData.id, and name and
     * file are derived from the same id so every row differs.
     */
    private static JSONObject song(String id) throws Exception {
        return new JSONObject().put("music_id", id).put("name", "n" + id).put("file", "http://127.0.0.1/" + id);
    }

    /**
     * Keeps the last list and status given to the listener; status doubles as the completion flag
     * because it stays null until onResponse runs.
     */
    private static final class Answer implements KSongSearchManager.KSongSearchListener {
        final AtomicReference<List<MusicData>> list = new AtomicReference<>();
        final AtomicReference<Integer> status = new AtomicReference<>();

        @Override
        public void onResponse(boolean isSuccess, int responseStatus, String name, List<MusicData> result) {
            list.set(result);
            status.set(responseStatus);
        }
    }

    @Test
    public void searchListsSongsThenTheLoadMoreRow() throws Exception {
        // Two songs with hasMore set to 1, so one extra row is expected after them.
        backend.register("getkaraokesearch", call -> new JSONObject().put("hasMore", 1)
                .put("musicList", new JSONArray().put(song("k1")).put(song("k2"))));
        Answer answer = new Answer();
        KSongSearchManager manager = new KSongSearchManager(answer);

        manager.request("moon");
        // Polls until onResponse has run, because request returns before the backend answers.
        waitUntil(() -> answer.status.get() != null);

        // With hits and hasMore set, the reported response status is 3.
        assertEquals(3, (int) answer.status.get());
        // Two songs plus the load-more row make three entries.
        assertEquals(3, answer.list.get().size());
        assertEquals("k1", answer.list.get().get(0).id);
        // The row at index 2 is the load-more marker, told apart by its what value rather than by
        // an id.
        assertEquals("10000", answer.list.get().get(2).what);
        assertEquals(KSongSearchManager.CATEGORY_SEARCH, manager.mCategory);
        // The last recorded backend call carries the query as search_name, so the typed text
        // reaches the request unchanged.
        assertEquals("moon", backend.calls().get(backend.calls().size() - 1).params.get("search_name"));
    }

    @Test
    public void searchWithoutHitsShowsTheRecommendedSection() throws Exception {
        // An empty musicList with a non-empty recommendList is what switches the manager to the
        // fallback.
        backend.register("getkaraokesearch", call -> new JSONObject()
                .put("musicList", new JSONArray()).put("recommendList", new JSONArray().put(song("r1"))));
        Answer answer = new Answer();
        KSongSearchManager manager = new KSongSearchManager(answer);

        manager.request("zzz");
        waitUntil(() -> answer.status.get() != null);

        // The fallback list is framed by marker rows: what 10002 first, then the recommended
        // songs, then what 10001. With one recommended song the layout is marker, r1, marker.
        assertEquals("10002", answer.list.get().get(0).what);
        assertEquals("r1", answer.list.get().get(1).id);
        assertEquals("10001", answer.list.get().get(2).what);
        assertEquals(KSongSearchManager.CATEGORY_RECOMMEND, manager.mCategory);
    }

    @Test
    public void suggestionsCarryTheirHighlight() throws Exception {
        // Suggestions use a separate endpoint; each entry's highlightString keeps its markup as
        // sent.
        backend.register("getkaraokesug", call -> new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("name", "moonlight").put("highlightString", "<b>moon</b>light"))));
        final AtomicReference<ArrayList<MusicSugBean>> list = new AtomicReference<>();
        // The suggestion listener takes three arguments; only the result list is kept, and its
        // becoming non-null marks completion.
        KSongSugManager manager = new KSongSugManager((isSuccess, name, result) -> list.set(result));

        manager.request("moon");
        waitUntil(() -> list.get() != null);

        assertEquals("<b>moon</b>light", list.get().get(0).highlightString);
    }
}
