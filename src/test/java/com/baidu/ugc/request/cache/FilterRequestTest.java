/*
 * Loads the filter list through FilterRequest.load with key 11 against a Backend answer whose
 * "602" object holds three sections: ugc_video with the filter groups, beauty with a smooth value
 * and one group, and makeup. The callback gets the two filter items; the beauty section goes to a
 * separate cache that readCacheData returns and FacialBeautyDataManager lists; the filter answer
 * is kept in filter11_cache. A second load is served from that file while a fetch refreshes it,
 * which the test shows by renaming a filter in the shared groups array between the loads.
 */
package com.baidu.ugc.request.cache;

import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.IBeautyDataManage;
import com.baidu.ugc.ar.duar.OnDataChangedListener;
import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.request.RequestTask;
import com.baidu.ugc.utils.FileUtils3;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

/**
 * The filter list as the capture screen loads it: one answer carries the filters, the beauty
 * section (kept in its own file) and the makeup section; the callback gets the filter items.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRequestTest {
    private Backend backend;
    private String oldBaseUrl;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Application.init(app);
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        TestNetwork.freshRequests();
        oldBaseUrl = TestBaseUrl.swap("");
    }

    @After
    public void tearDown() throws Exception {
        TestBaseUrl.swap(oldBaseUrl);
        backend.stop();
    }

    @Test
    public void filtersReachTheCallbackAndTheBeautySectionItsOwnFile() throws Exception {
        // groups is captured by the answer lambda, so changing it later changes what the backend
        // sends on the next request.
        JSONArray groups = new JSONArray().put(new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("id", "f1").put("name", "Warm").put("param", "600001"))
                .put(new JSONObject().put("id", "f2").put("name", "Cool").put("param", "600002"))));
        // The beauty sign includes nanoTime, so each answer carries a different beauty sign.
        backend.register("videodata", call -> new JSONObject().put("602", new JSONObject()
                .put("ugc_video", new JSONObject().put("sign", "fs-1").put("data", groups))
                .put("beauty", new JSONObject().put("sign", "bs-" + System.nanoTime()).put("smooth", 40)
                        .put("data", new JSONArray().put(new JSONObject().put("name", "natural"))))
                .put("makeup", new JSONObject().put("show_tab", 1))));
        // The cache file is deleted first, so the first load has to fetch rather than reuse a file
        // left by an earlier run.
        File cache = new File(CachePaths.getCacheSubdir("network"), "filter11_cache");
        cache.delete();
        final AtomicReference<List<FilterItem>> result = new AtomicReference<>();

        load(result);

        // The two filters arrive in answer order, so index 1 is "Cool".
        assertEquals(2, result.get().size());
        assertEquals("Cool", result.get().get(1).name);
        // The request names its list with type "filter".
        assertEquals("filter", backend.calls().get(0).params.get("type"));
        // readCacheData on a new FilterRequest(11) returns the beauty section's JSON, shown by its
        // smooth value of 40.
        String beauty = new FilterRequest(11).readCacheData();
        assertTrue(beauty, new JSONObject(beauty).optInt("smooth") == 40);
        // the beauty panel's next load lists the section's groups
        final AtomicReference<List<DuBeautyGroupEntity>> faces = new AtomicReference<>();
        FacialBeautyDataManager.getInstance().getData(new OnDataChangedListener() {
            @Override
            public void onCurrentDataChanged(IBeautyDataManage dataManage, DuBeautyGroupEntity currentItem) {
            }

            @Override
            public void onDataUpdate(IBeautyDataManage dataManage, List<DuBeautyGroupEntity> list) {
                faces.set(list);
            }
        });
        // getData reports through onDataUpdate, possibly later, so the test polls until the list
        // is set.
        waitUntil(() -> faces.get() != null);
        boolean natural = false;
        for (DuBeautyGroupEntity group : faces.get()) {
            // The test passes if any group in the list carries the beauty section's name
            // "natural".
            natural |= "natural".equals(group.name);
        }
        assertTrue(natural);
        // kept in its file: the next load is served from it while a fresh copy is fetched
        assertTrue(FileUtils3.readFile(cache).contains("Cool"));
        // Renames f2 to "Cold" in the captured groups, so from now on the backend answers with the
        // new name.
        groups.getJSONObject(0).getJSONArray("list").getJSONObject(1).put("name", "Cold");
        result.set(null);
        load(result);
        // The second load still reports "Cool" because it is answered from the file; the refresh
        // that fetches "Cold" only rewrites the file, which the test polls for.
        assertEquals("Cool", result.get().get(1).name);
        waitUntil(() -> FileUtils3.readFile(cache).contains("Cold"));
    }

    /**
     * Starts one load and waits until its callback has set the result; onFailure does nothing, so
     * a failed load shows up as waitUntil running out of time.
     */
    private static void load(AtomicReference<List<FilterItem>> result) throws Exception {
        FilterRequest.load(11, new RequestTask.ResultCallback<List<FilterItem>>() {
            @Override
            public void onSuccess(List<FilterItem> items) {
                result.set(items);
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> result.get() != null);
    }
}
