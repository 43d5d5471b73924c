/*
 * Drives SelectLocationActivity the way another screen starts it. launch is called from a plain
 * host activity, the started intent is read back from the host's shadow, and the picker is built
 * from that intent. One test taps list rows and reads the result intent. The other points the
 * capture network at a local Backend, types a search, clears it and reports the end of a scroll,
 * waiting through TestNetwork until the list holds the expected names. A finally block puts back
 * the host, the base URL and the location.
 */
package com.baidu.ugc.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.ugc.Application;
import com.baidu.ugc.bridge.ViewIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The location picker as the publish screen opens it with the nearby places it already has: a tap
 * on a place returns it, "don't show location" returns none and both hide flags.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

    /**
     * Fills the PoiItem through its own parseJson from name, addr and sn keys; sn repeats the name
     * here.
     */
    private static PoiItem poi(String name, String address) throws Exception {
        PoiItem item = new PoiItem();
        item.parseJson(new JSONObject().put("name", name).put("addr", address).put("sn", name).toString());
        return item;
    }

    /**
     * Opens with hasMore false for the nearby list.
     */
    private SelectLocationActivity open() throws Exception {
        return open(false);
    }

    /**
     * Application.init runs before the picker is built. "Seaside" is the city passed to launch,
     * which the search test later sees as the first place of the nearby list.
     */
    private SelectLocationActivity open(boolean hasMore) throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        List<PoiItem> nearby = new ArrayList<>();
        nearby.add(poi("Harbour Cafe", "1 Quay St"));
        nearby.add(poi("City Library", "9 Main St"));
        SelectLocationActivity.launch(publish, nearby, hasMore, null, "Seaside", "publish");
        // launch only starts an intent from the host. The picker is built from that intent, so its
        // extras take the same path as when the app opens it.
        Intent started = shadowOf(publish).getNextStartedActivity();
        return Robolectric.buildActivity(SelectLocationActivity.class, started).setup().get();
    }

    @Test
    public void tappedPlaceIsReturnedAndDontShowReturnsNone() throws Exception {
        SelectLocationActivity picker = open();
        ListView list = picker.findViewById(ViewIds.list_view);
        // the "don't show location" header, the two places, the load-more footer
        assertEquals(4, list.getAdapter().getCount());
        // The list is measured and laid out at 1080x1920 before any row view is asked of the
        // adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // item 2 is the second place (after the header)
        View second = list.getAdapter().getView(2, null, list);
        // A click on the row's rl_root finishes the picker with that place in the result intent.
        second.findViewById(ViewIds.rl_root).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        PoiItem picked = new PoiItem();
        // The chosen place comes back as JSON under selected_location_model, read with the same
        // parseJson.
        picked.parseJson(result.getStringExtra("selected_location_model"));
        assertEquals("City Library", picked.getName());
        // With a default of true, this assertion passes only if the extra is present and false.
        assertFalse(result.getBooleanExtra("no_display_location", true));

        SelectLocationActivity again = open();
        again.findViewById(ViewIds.tv_no_display_location).performClick();
        Intent none = shadowOf(again).getResultIntent();
        // With no place chosen, the model extra is an empty string. Both flags are read with false
        // defaults, so they must be present and true.
        assertEquals("", none.getStringExtra("selected_location_model"));
        assertTrue(none.getBooleanExtra("no_display_location", false));
        assertTrue(none.getBooleanExtra("hidden_location_tag", false));
    }

    /**
     * Joins only the PoiItem rows, each followed by a comma, so header and footer rows drop out:
     * the two nearby places give "Harbour Cafe,City Library,".
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PoiItem) {
                out.append(((PoiItem) item).getName()).append(",");
            }
        }
        return out.toString();
    }

    @Test
    public void typedTextSearchesThePlacesAndTheNearbyListLoadsItsNextPage() throws Exception {
        // The base URL and the capture host are saved before they change, so the finally block can
        // restore them for later tests.
        backend.Backend server = backend.Backend.start();
        // swap returns the base URL it replaces, which the finally block swaps back.
        String oldBase = common.network.core.TestBaseUrl.swap("");
        String oldHost = com.baidu.ugc.CaptureSpHelper.getCaptureNetHost();
        try {
            Application.init(RuntimeEnvironment.getApplication());
            com.baidu.ugc.CaptureSpHelper.setCaptureNetHost(server.baseUrl());
            common.network.core.TestNetwork.install();
            server.register("suggestionByAddrname", call -> new JSONObject().put("isnextpage", false)
                    .put("addrname", new org.json.JSONArray().put(new JSONObject().put("name", "Quay Cafe")
                            .put("addr", "2 Quay St").put("lat", "39.9").put("lng", "116.3"))));
            // Answers each nearby page with one place named after its page_num parameter, so the
            // name shows which page was asked.
            server.register("poisByLocation", call -> new JSONObject().put("isnextpage", false)
                    .put("poi_info", new org.json.JSONArray().put(new JSONObject()
                            .put("name", "Page " + call.params.get("page_num")).put("addr", "3 Pier").put("sn", "p"))));
            // The current location carries the city "Seaside" and the same coordinates as the
            // search reply.
            com.baidu.minivideo.plugin.capture.location.LocationProvided.getInstance().setCurrentLocation(
                    new com.baidu.minivideo.plugin.capture.location.LocationEntity(39.9, 116.3, "Seaside"));
            // Opens with hasMore true, so the nearby list can ask for another page when scrolled
            // to its end.
            SelectLocationActivity picker = open(true);
            ListView list = picker.findViewById(ViewIds.list_view);
            android.widget.EditText search = picker.findViewById(ViewIds.search_edit_text);

            search.setText("Cafe");
            common.network.core.TestNetwork.waitUntil(() -> names(list).equals("Quay Cafe,"));
            // The first call the Backend recorded is the search, with the typed text as addrName.
            assertEquals("Cafe", server.calls().get(0).params.get("addrName"));

            // cleared, the nearby places are back under the current city; scrolled to their end,
            // the next page comes
            search.setText("");
            // Checked without waiting: clearing the text brings the nearby list back at once, with
            // the city as its first place.
            assertEquals("Seaside,Harbour Cafe,City Library,", names(list));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // AbsListView keeps its scroll listener private; reflection reaches it so an idle
            // scroll state can be reported without a real fling.
            java.lang.reflect.Field scroll = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
            scroll.setAccessible(true);
            ((android.widget.AbsListView.OnScrollListener) scroll.get(list))
                    .onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The page asked is page 1, so its place is "Page 1", appended after the places the
            // picker was opened with.
            common.network.core.TestNetwork.waitUntil(() -> names(list).equals("Seaside,Harbour Cafe,City Library,Page 1,"));
        } finally {
            // Clears the current location so no later test starts with Seaside set.
            com.baidu.minivideo.plugin.capture.location.LocationProvided.getInstance().setCurrentLocation(null);
            com.baidu.ugc.CaptureSpHelper.setCaptureNetHost(oldHost);
            common.network.core.TestBaseUrl.swap(oldBase);
            server.stop();
        }
    }
}
