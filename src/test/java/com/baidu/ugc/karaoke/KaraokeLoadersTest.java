/*
 * Each test registers a canned JSON answer for one backend method and drives one loader through
 * refresh or load with the Answer listener. It waits for either callback, then checks what
 * ResponseParser reads from the result, the loader's paging fields, or the parameters the backend
 * recorded for the last call. The backend is fetched again before every test, and its host is
 * forgotten once after the class.
 */
package com.baidu.ugc.karaoke;

import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The k-song pick screen's lists (recommended, chorus, a singer's songs) as its pager views load
 * them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KaraokeLoadersTest {
    /**
     * Static so that the class-level tear-down and the tests share it; it is reassigned before
     * each test.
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
     * Keeps whichever outcome a loader reports. The atomic references make a value set by a
     * callback visible to the test thread that waits in await.
     */
    private static final class Answer implements LoadListener {
        final AtomicReference<JSONObject> result = new AtomicReference<>();
        final AtomicReference<Integer> error = new AtomicReference<>();

        @Override
        public void onError(int code, String err) {
            error.set(code);
        }

        @Override
        public void onResult(JSONObject data) {
            result.set(data);
        }

        /**
         * Loading-state changes are ignored; the tests look only at the outcome.
         */
        @Override
        public void setLoading(boolean loading) {
        }

        /**
         * Ends the wait on either outcome, so the tests can assert on an error code as well as on
         * a result.
         */
        void await() throws Exception {
            waitUntil(() -> result.get() != null || error.get() != null);
        }
    }

    private static JSONObject song(String id) throws Exception {
        return new JSONObject().put("music_id", id).put("name", "n" + id).put("file", "http://127.0.0.1/" + id)
                .put("refrain_info", new JSONObject().put("start_time", 1.5).put("end_time", 9))
                .put("accompany_info", new JSONObject().put("krc_url", "k" + id).put("repair_switch", "1"));
    }

    @Test
    public void recommendedSongsParseAndPage() throws Exception {
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 1)
                .put("list", new JSONArray().put(song("a1")).put(song("a2"))));
        Answer answer = new Answer();
        RecommendLoader loader = new RecommendLoader();
        loader.setListener(answer);

        loader.refresh();
        answer.await();

        assertNull(answer.error.get());
        // parseMusicList maps krc_url to bgKrcUrl ("ka1"), turns the string switch "1" into true,
        // and carries start_time 1.5 into refrainStartTime.
        List<MusicData> songs = ResponseParser.parseMusicList(answer.result.get());
        assertEquals(2, songs.size());
        assertEquals("a1", songs.get(0).id);
        assertEquals("ka1", songs.get(0).bgKrcUrl);
        assertTrue(songs.get(0).bgRepairSwitch);
        assertEquals(1.5, songs.get(0).refrainStartTime, 0.001);
        // The first page is requested as pn 1. Afterwards the loader has moved page on to 2, and
        // has_more 1 has set hasMore.
        assertEquals(2, loader.page);
        assertTrue(loader.hasMore);
        // The last recorded call is the one this refresh made.
        assertEquals("1", backend.calls().get(backend.calls().size() - 1).params.get("pn"));
    }

    @Test
    public void karaokeChorusListWithWrongTabTypeIsAnError() throws Exception {
        // In karaoke mode the chorus loader asks getkaraokelist. An answer whose tab_type is 2
        // comes back as error -1024 instead of a result, and hasMore stays false.
        backend.register("getkaraokelist", call -> new JSONObject().put("tab_type", 2)
                .put("list", new JSONArray().put(new JSONObject().put("music_info", song("c1")))));
        Answer answer = new Answer();
        ChorusLoader loader = new ChorusLoader();
        loader.setKaraoke(true);
        loader.setListener(answer);

        loader.load(20, "100", "1.3");
        answer.await();

        assertEquals(-1024, (int) answer.error.get());
        assertFalse(loader.hasMore);
    }

    @Test
    public void chorusListParsesItsEntries() throws Exception {
        // Without setKaraoke the same loader asks getchorusreclist instead. The answer has no
        // has_more field, and hasMore ends false.
        backend.register("getchorusreclist", call -> new JSONObject()
                .put("list", new JSONArray().put(new JSONObject().put("music_info", song("c2")))));
        Answer answer = new Answer();
        ChorusLoader loader = new ChorusLoader();
        loader.setListener(answer);

        loader.load(20, "100", "1.3");
        answer.await();

        List<ChorusInfoBean> list = ResponseParser.parseChorusList(answer.result.get());
        assertEquals(1, list.size());
        assertFalse(loader.hasMore);
    }

    @Test
    public void singerSongsAskForTheSinger() throws Exception {
        backend.register("getsingermusiclist", call -> new JSONObject().put("list", new JSONArray().put(song("s1"))));
        Answer answer = new Answer();
        SingerMusicLoader loader = new SingerMusicLoader();
        // The singer id is set before refresh so that the request carries it as the id parameter,
        // which the last assertion reads back.
        loader.setSingerId("singer-9");
        loader.setListener(answer);

        loader.refresh();
        answer.await();

        assertEquals("s1", ResponseParser.parseMusicList(answer.result.get()).get(0).id);
        assertEquals("singer-9", backend.calls().get(backend.calls().size() - 1).params.get("id"));
    }

    @Test
    public void serverStatusErrorReachesListener() throws Exception {
        // A raw HTTP 200 body whose per-method object carries status 7. The loader hands that
        // status to onError as the code instead of calling onResult.
        backend.register("getsingerreclist", call -> new Backend.Raw(200, "{\"getsingerreclist\":{\"status\":7,\"msg\":\"busy\"}}"));
        Answer answer = new Answer();
        SingerLoader loader = new SingerLoader();
        loader.setListener(answer);

        loader.refresh();
        answer.await();

        assertEquals(7, (int) answer.error.get());
    }
}
