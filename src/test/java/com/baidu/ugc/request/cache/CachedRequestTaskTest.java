/*
 * Runs TabList tasks through RequestManager against a Backend whose videodata answers are
 * registered per test and counted. setUp points the capture host at the backend, sets a Cuid
 * network parameter, installs TestNetwork with fresh requests and swaps the base URL for an empty
 * one; tearDown puts the old URL back before stopping the backend. The cache file lives in the
 * temporary folder and is named from the task's type and key. Results arrive on other threads, so
 * every check is made by polling with waitUntil.
 */
package com.baidu.ugc.request.cache;

import android.content.Context;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.request.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A list request (the sticker-tab kind, type "face") through RequestManager against the backend
 * stand-in: the first run fetches camera/videodata and caches the answer in a file, the next run
 * is served from that file and refreshes it in the background with the saved sign.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedRequestTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private String oldBaseUrl;
    /**
     * Counts the videodata answers given; the second run waits until it reaches 2, which shows the
     * background refresh was answered.
     */
    private final AtomicInteger served = new AtomicInteger();

    /** The shape of StickerTabRequest: tabs with their names, from the "ugc_video" data. */
    static class TabList extends CachedRequestTask<JSONArray> {
        /**
         * Written by the callback and polled by waitUntil from the test thread, hence atomic.
         */
        final AtomicReference<JSONArray> result = new AtomicReference<>();
        /**
         * Counts onEmpty calls; a failed answer must make it exactly 1.
         */
        final AtomicInteger empty = new AtomicInteger();

        TabList(File root) {
            // Key "3-multitab-7" and type "face" give the cache file "face3-multitab-7_cache",
            // which the first test checks for.
            super("3-multitab-7", root);
        }

        @Override
        protected JSONArray convert(Object data) {
            // Any data that is not a JSONArray converts to null.
            return data instanceof JSONArray ? (JSONArray) data : null;
        }

        @Override
        public String getType() {
            return "face";
        }

        @Override
        public void onResult(JSONArray r) {
            result.set(r);
        }

        @Override
        public void onEmpty() {
            empty.incrementAndGet();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Application.init(app);
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        TestNetwork.freshRequests();
        // swap returns the previous base URL, which is kept so tearDown can restore it.
        oldBaseUrl = TestBaseUrl.swap("");
    }

    @After
    public void tearDown() throws Exception {
        TestBaseUrl.swap(oldBaseUrl);
        backend.stop();
    }

    /**
     * Registers a videodata answer nested as "602", then "ugc_video", then sign and data, where
     * data is one tab with the given type_name and an empty list. Each answer increments served,
     * and registering again replaces the earlier answer, which is how the second run gets the new
     * list.
     */
    private void answerTabs(final String sign, final String name) {
        backend.register("videodata", call -> {
            served.incrementAndGet();
            JSONArray tabs = new JSONArray().put(new JSONObject().put("type_name", name).put("list", new JSONArray()));
            return new JSONObject().put("602", new JSONObject().put("ugc_video",
                    new JSONObject().put("sign", sign).put("data", tabs)));
        });
    }

    @Test
    public void fetchedListIsCachedInAFileAndServedFromItNextTime() throws Exception {
        answerTabs("sign-1", "hot");
        final TabList first = new TabList(tmp.getRoot());
        // The temporary folder is new for each test, so no cache file exists yet.
        assertFalse(first.isCacheExists());
        RequestManager.getInstance().execute("t", first);
        // execute returns before the answer arrives, so the test polls until onResult has set the
        // result.
        waitUntil(() -> first.result.get() != null);
        assertEquals("hot", first.result.get().getJSONObject(0).getString("type_name"));
        assertTrue(new File(tmp.getRoot(), "face3-multitab-7_cache").isFile());

        // Now the server has a new list; the cached one is delivered first, the sign goes along.
        answerTabs("sign-2", "new");
        final TabList second = new TabList(tmp.getRoot());
        RequestManager.getInstance().execute("t", second);
        // Waiting on both conditions: the result is the cached "hot" list, delivered first, and
        // served reaching 2 shows the refresh request went out as well.
        waitUntil(() -> second.result.get() != null && served.get() == 2);
        assertEquals("hot", second.result.get().getJSONObject(0).getString("type_name"));
        // The newest call is the refresh. It sends the sign saved with the cached answer,
        // "sign-1", not the server's new one, together with the task's type.
        Backend.Call refresh = backend.calls().get(backend.calls().size() - 1);
        assertEquals("sign-1", refresh.params.get("sign"));
        assertEquals("face", refresh.params.get("type"));
        // The refresh rewrites the file after the cached result has been delivered, so the test
        // polls the file until it holds the "new" tab.
        waitUntil(() -> new TabList(tmp.getRoot()).readCache().contains("\"new\""));
    }

    @Test
    public void failedAnswerIsNotCachedAndEndsEmpty() throws Exception {
        // A 500 status with the body "down": the task calls onEmpty once and writes no cache file.
        backend.register("videodata", call -> new Backend.Raw(500, "down"));
        final TabList task = new TabList(tmp.getRoot());
        RequestManager.getInstance().execute("t", task);
        waitUntil(() -> task.empty.get() == 1);
        assertFalse(task.isCacheExists());
    }
}
