/*
 * Runs MultiTabFaceRequest through HttpManager against a fresh backend for each test. The /face
 * handler builds its response from the tab and sign fields, so the test can change what the server
 * returns between requests. The first request finds no cache, receives the "hot" tab and writes it
 * to a file. The second request gets the cached tabs first and sends the saved sign, and the cache
 * file is later rewritten with the server's new tab.
 */
package com.baidu.ugc.network.request;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.network.HttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/**
 * The sticker panel's tab list (MultiTabFaceRequest through HttpManager, as DuStickerDataManager
 * asks for it): fetched through the host's client, cached in a file, and served from that file the
 * next time while the list is refreshed with the saved sign.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTabFaceRequestTest {
    private Backend backend;
    /**
     * volatile so the handler sees the values the test sets between the two requests.
     */
    private volatile String tab;
    private volatile String sign;

    /**
     * Records the parsed tab map from onSuccess so the test can wait for it.
     */
    static class Tabs extends MultiTabFaceRequest {
        final AtomicReference<HashMap<String, List<DuStickerItem>>> result = new AtomicReference<>();

        Tabs() {
            super(3, 7);
        }

        @Override
        public void onSuccess(HashMap<String, List<DuStickerItem>> tabs) {
            result.set(tabs);
        }
    }

    @Before
    public void setUp() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        backend = Backend.start();
        // Points the host's client at this test's server; tearDown resets these values before
        // stopping the server.
        CaptureProvided.instance().setHostValues(backend.baseUrl(), "cuid-1", "");
        backend.registerPath("/face", call -> {
            JSONArray tabs = new JSONArray().put(new JSONObject().put("type_name", tab)
                    .put("list", new JSONArray().put(new JSONObject().put("id", "s1"))));
            JSONObject ugcVideo = new JSONObject().put("sign", sign).put("data", tabs);
            // The reply nests status 0 and the tab list under videodata, then data, then "602",
            // then ugc_video, with sign beside the list; each tab's name comes from type_name and
            // its stickers from list.
            JSONObject data = new JSONObject().put("602", new JSONObject().put("ugc_video", ugcVideo));
            return new JSONObject().put("videodata", new JSONObject().put("status", 0).put("data", data))
                    .toString().getBytes("UTF-8");
        });
    }

    @After
    public void tearDown() {
        CaptureProvided.instance().setHostValues("", "", "");
        backend.stop();
    }

    private static String sentSign(Backend.Call call) throws Exception {
        // The request sends its parameters as a JSON string under "data", and that JSON's sign
        // field carries the sign saved from the previous reply.
        return new JSONObject(call.params.get("data")).getString("sign");
    }

    @Test
    public void theTabsAreCachedInAFileAndServedFromItWhileTheyAreRefreshed() throws Exception {
        tab = "hot";
        sign = "sign-1";
        final Tabs first = new Tabs();
        // The first request must start with no cached list.
        assertFalse(first.hasCache());
        HttpManager.getInstance().executeRequest(this, first);
        waitUntil(() -> first.result.get() != null);
        assertTrue(first.result.get().containsKey("hot"));
        assertEquals("s1", first.result.get().get("hot").get(0).id);
        assertTrue(first.hasCache());
        // The first call carries no saved sign: the sign field is the empty string.
        assertEquals("", sentSign(backend.calls().get(0)));

        // the server has a new list now: the cached one comes first, the refresh sends the sign
        tab = "new";
        sign = "sign-2";
        final Tabs second = new Tabs();
        HttpManager.getInstance().executeRequest(this, second);
        // Waits for both the result and the second server call, because the cached result can be
        // delivered before the refresh request reaches the server.
        waitUntil(() -> second.result.get() != null && backend.calls().size() == 2);
        // The result still holds "hot", the cached tab, not the "new" tab the server now returns.
        assertTrue(second.result.get().containsKey("hot"));
        assertEquals("sign-1", sentSign(backend.calls().get(1)));
        // The refresh rewrites the cache file afterwards; reading it through a fresh Tabs shows
        // the new tab name once that write has happened.
        waitUntil(() -> new Tabs().readCache().contains("\"new\""));
    }
}
