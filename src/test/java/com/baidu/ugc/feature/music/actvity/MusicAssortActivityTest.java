/*
 * Opens MusicAssortActivity through router dispatch and checks what it shows and what it asks the
 * backend for. The shared Backend from MusicTestBackend.use() answers musicSearch with two songs
 * and records every call. The test therefore counts the calls made before the route and looks only
 * at later ones. lastCatId pulls out the catId the screen sent, tying the route's list_id to the
 * request.
 */
package com.baidu.ugc.feature.music.actvity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.music.MusicTestBackend;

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
 * A music category opened by its route (avrecorder://video/musiclist): the category's songs from
 * the backend stand-in under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAssortActivityTest {
    /**
     * Static so that the static helper lastCatId can read its calls; it is reassigned before every
     * test.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Clears the host once, after all tests in the class have run.
        MusicTestBackend.forgetHost();
    }

    @Test
    public void categoryRouteListsTheCategorysSongs() throws Exception {
        // A single page of results: hasMore 0 and two songs, p1 and p2.
        backend.register("musicSearch", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray()
                        .put(new JSONObject().put("id", "p1").put("name", "One").put("singer", "a"))
                        .put(new JSONObject().put("id", "p2").put("name", "Two").put("singer", "b"))));
        // Calls already recorded by this point are skipped by lastCatId.
        final int before = backend.calls().size();
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // The route carries id 42 and title Pop; dispatching it only asks web to start an
        // activity, which is captured next.
        new RouteRequest("avrecorder://video/musiclist?list_id=42&list_title=Pop&tab=index").dispatch(web);
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(MusicAssortActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the captured intent, so the screen receives exactly what the route put into
        // it.
        MusicAssortActivity screen = Robolectric.buildActivity(MusicAssortActivity.class, opened).setup().visible().get();
        assertEquals("Pop", ((TextView) screen.findViewById(ViewIds.music_assort_search_title)).getText().toString());
        final RecyclerView songs = screen.findViewById(ViewIds.music_search_recycler);
        // Waits until the adapter holds both songs and a musicSearch call has appeared after the
        // calls counted before the route.
        waitUntil(() -> songs.getAdapter().getItemCount() >= 2 && lastCatId(before) != null);
        // The category id sent is the route's list_id.
        assertEquals("42", lastCatId(before));
    }

    private static String lastCatId(int before) {
        String catId = null;
        // Math.min keeps the sublist start in range if there are now fewer calls than were counted
        // before, since subList rejects a start past the size.
        for (Backend.Call call : backend.calls().subList(Math.min(before, backend.calls().size()), backend.calls().size())) {
            if ("musicSearch".equals(call.apiName)) {
                // Overwritten on each match, so the last musicSearch call wins; the result is null
                // if there was none.
                catId = call.params.get("catId");
            }
        }
        return catId;
    }
}
