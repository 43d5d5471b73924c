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

    private static PoiItem poi(String name, String address) throws Exception {
        PoiItem item = new PoiItem();
        item.parseJson(new JSONObject().put("name", name).put("addr", address).put("sn", name).toString());
        return item;
    }

    private SelectLocationActivity open() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        List<PoiItem> nearby = new ArrayList<>();
        nearby.add(poi("Harbour Cafe", "1 Quay St"));
        nearby.add(poi("City Library", "9 Main St"));
        SelectLocationActivity.launch(publish, nearby, false, null, "Seaside", "publish");
        Intent started = shadowOf(publish).getNextStartedActivity();
        return Robolectric.buildActivity(SelectLocationActivity.class, started).setup().get();
    }

    @Test
    public void tappedPlaceIsReturnedAndDontShowReturnsNone() throws Exception {
        SelectLocationActivity picker = open();
        ListView list = picker.findViewById(ViewIds.list_view);
        // the "don't show location" header, the two places, the load-more footer
        assertEquals(4, list.getAdapter().getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // item 2 is the second place (after the header)
        View second = list.getAdapter().getView(2, null, list);
        second.findViewById(ViewIds.rl_root).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        PoiItem picked = new PoiItem();
        picked.parseJson(result.getStringExtra("selected_location_model"));
        assertEquals("City Library", picked.getName());
        assertFalse(result.getBooleanExtra("no_display_location", true));

        SelectLocationActivity again = open();
        again.findViewById(ViewIds.tv_no_display_location).performClick();
        Intent none = shadowOf(again).getResultIntent();
        assertEquals("", none.getStringExtra("selected_location_model"));
        assertTrue(none.getBooleanExtra("no_display_location", false));
        assertTrue(none.getBooleanExtra("hidden_location_tag", false));
    }
}
