/*
 * Exercises SuggestionSearcher against a local Backend. Each test registers the reply for
 * suggestionByAddrname, starts a search and waits until the listener has recorded a result or a
 * failure. setUp points the capture host at the Backend, sets the Cuid network parameter and
 * installs TestNetwork; tearDown restores the base URL and stops the Backend.
 */
package com.baidu.ugc.location;

import android.app.Activity;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The location screen's search: a typed place name asks camera/suggestionByAddrname on the backend
 * stand-in, the places come back as PoiItems, the next page is asked with the same text.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionSearcherTest {
    private Backend backend;
    private String oldBaseUrl;
    /**
     * Each result is stored as "text:name/addr,...,hasNext", e.g. "Cafe:Cafe 0/1 Road,true".
     */
    private final List<String> results = new ArrayList<>();
    private int failures;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Application.init(RuntimeEnvironment.getApplication());
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        // swap returns the URL it replaces, which tearDown swaps back.
        oldBaseUrl = TestBaseUrl.swap("");
    }

    @After
    public void tearDown() throws Exception {
        TestBaseUrl.swap(oldBaseUrl);
        backend.stop();
    }

    /**
     * A created activity serves as the searcher's host. The city "Haidian·Beijing" is expected to
     * reach the server as region "Haidian", the part before the dot.
     */
    private SuggestionSearcher searcher() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        return new SuggestionSearcher(new SuggestionSearcher.SearchListener() {
            @Override
            public void onSearchFailed() {
                failures++;
            }

            @Override
            public void onSearchResult(String addrname, List<PoiItem> result, boolean hasNext) {
                StringBuilder sb = new StringBuilder(addrname).append(":");
                // A null result list is treated as empty, so the record still carries the text and
                // hasNext.
                for (PoiItem item : result == null ? new ArrayList<PoiItem>() : result) {
                    sb.append(item.getName()).append("/").append(item.getAddress()).append(",");
                }
                results.add(sb.append(hasNext).toString());
            }
        }, activity, "Haidian·Beijing");
    }

    @Test
    public void searchGivesPlacesAndNextPageIsAskedWithTheSameText() throws Exception {
        // The reply reports a next page for every page_num except "2" and names its place after
        // page_num, so each record shows which page its call asked.
        backend.register("suggestionByAddrname", call -> new JSONObject()
                .put("isnextpage", !"2".equals(call.params.get("page_num")))
                .put("addrname", new JSONArray().put(new JSONObject().put("name", "Cafe " + call.params.get("page_num"))
                        .put("addr", "1 Road").put("lat", "39.9").put("lng", "116.3"))));
        SuggestionSearcher searcher = searcher();
        searcher.search("Cafe");
        // The first search is asked as page 0, giving "Cafe 0" with hasNext true; loadPage(2) then
        // gives "Cafe 2" with false.
        waitUntil(() -> results.size() == 1);
        searcher.loadPage(2);
        waitUntil(() -> results.size() == 2);
        assertEquals("Cafe:Cafe 0/1 Road,true", results.get(0));
        assertEquals("Cafe:Cafe 2/1 Road,false", results.get(1));
        // The last call, the page 2 request, still carries the first search's text and the region
        // taken from the city.
        Backend.Call last = backend.calls().get(backend.calls().size() - 1);
        assertEquals("Haidian", last.params.get("region"));
        assertEquals("Cafe", last.params.get("addrName"));
    }

    @Test
    public void serverErrorIsReportedAsFailedSearch() throws Exception {
        // A 500 reply with a plain-text body must end in one onSearchFailed and no onSearchResult.
        backend.register("suggestionByAddrname", call -> new Backend.Raw(500, "down"));
        searcher().search("Cafe");
        waitUntil(() -> failures == 1);
        assertTrue(results.isEmpty());
    }
}
