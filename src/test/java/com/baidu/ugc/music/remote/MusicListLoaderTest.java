/*
 * Drives MusicListLoader's paging against the shared backend. A getCatMusicList handler builds one
 * page per request, the loader is started with refresh or load, and Answer.await blocks until
 * onSuccess or onError has fired. The tests then check the loader's public pageNumber and hasMore
 * fields and the catId and pn parameters the server received.
 */
package com.baidu.ugc.music.remote;

import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One category's song list (the category screen), page by page, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicListLoaderTest {
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    private static final class Answer implements MusicListListener {
        final AtomicReference<JSONObject> data = new AtomicReference<>();
        final AtomicReference<Integer> error = new AtomicReference<>();

        @Override
        public void onSuccess(JSONObject result) {
            data.set(result);
        }

        @Override
        public void onError(int code, String msg) {
            error.set(code);
        }

        /**
         * Loading notices are ignored; only the final result or error ends the wait.
         */
        @Override
        public void onLoading(boolean refresh) {
        }

        void await() throws Exception {
            waitUntil(() -> data.get() != null || error.get() != null);
        }
    }

    @Test
    public void categoryPagesAdvanceWhileTheServerHasMore() throws Exception {
        // Every page says hasMore 1 and holds one item whose id is built from the pn parameter, so
        // the page content shows which page was requested.
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 1)
                .put("musicList", new JSONArray().put(new JSONObject().put("id", "c" + call.params.get("pn")).put("name", "x"))));
        Answer answer = new Answer();
        MusicListLoader loader = new MusicListLoader();
        // catId is set directly on the field before refresh, and the request must carry it as the
        // string "42".
        loader.catId = 42;
        loader.setListener(answer);

        // refresh starts from the first page: the server sees pn "1", and because the reply had
        // hasMore 1 the loader moves pageNumber on to 2.
        loader.refresh();
        answer.await();

        // The raw JSON handed to onSuccess is parsed the way the screen parses it, to check that
        // it holds the single item.
        LocalMusicResult page = LocalMusicResult.parseMusicListResult(answer.data.get());
        assertEquals(1, page.musicList.size());
        assertEquals(2, loader.pageNumber);
        assertTrue(loader.hasMore);
        Backend.Call call = backend.calls().get(backend.calls().size() - 1);
        assertEquals("42", call.params.get("catId"));
        assertEquals("1", call.params.get("pn"));
    }

    @Test
    public void refusedCategoryStopsPaging() throws Exception {
        // Status 9 and a msg nested under the getCatMusicList key; the loader must pass 9 to
        // onError and clear hasMore so that no further page is requested.
        backend.register("getCatMusicList", call -> new Backend.Raw(200, "{\"getCatMusicList\":{\"status\":9,\"msg\":\"gone\"}}"));
        Answer answer = new Answer();
        MusicListLoader loader = new MusicListLoader();
        loader.setListener(answer);

        // Uses load without setting catId; only the handling of the refusal is checked.
        loader.load();
        answer.await();

        assertEquals(9, (int) answer.error.get());
        assertFalse(loader.hasMore);
    }
}
