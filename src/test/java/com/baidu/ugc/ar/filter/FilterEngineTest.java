/*
 * Checks that FilterEngine stores the chosen filter and its strength per scene so they can be read
 * back for a later shoot, and that saving null clears the choice. Both tests call AppContext.init
 * first and end by saving null, so no stored filter carries over into another test.
 */
package com.baidu.ugc.ar.filter;

import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.utils.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

    @Test
    public void theChosenFilterAndItsStrengthPerSceneAreKeptForTheNextShoot() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        FilterItem warm = new FilterItem();
        warm.parse(new JSONObject().put("id", "12").put("name", "warm").put("param", "warm_lut")
                .put("file", "http://127.0.0.1/warm.zip").put("effect", 40));
        // The effect value 40 is read as a level of 0.4, a percentage scaled to the range 0 to 1.
        assertEquals(0.4f, warm.getLevel(), 1e-6f);

        FilterEngine.saveFilter(warm);
        // Strengths are keyed by scene and filter id: for filter 12, scene 1 holds 0.7 and scene 2
        // holds 0.2.
        FilterEngine.saveIntensity(1, warm.id, 0.7f);
        FilterEngine.saveIntensity(2, warm.id, 0.2f);

        FilterItem saved = FilterEngine.getSavedFilter();
        assertEquals(warm, saved);
        assertEquals("warm_lut", saved.param);
        FilterItem cold = new FilterItem();
        cold.id = "13";
        cold.setLevel(0.5f);
        // Loading scene 1 gives the saved filter its stored 0.7 and leaves cold at its own 0.5,
        // since nothing was stored for id 13.
        FilterEngine.loadIntensities(1, Arrays.asList(saved, cold));
        assertEquals(0.7f, saved.getLevel(), 0f);
        assertEquals(0.5f, cold.getLevel(), 0f);

        FilterEngine.saveFilter(null);
        assertNull(FilterEngine.getSavedFilter());
    }

    @Test
    public void theChosenFilterIsReadBackWithItsStrength() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        FilterItem warm = new FilterItem();
        warm.parse(new JSONObject().put("id", "12").put("name", "warm").put("param", "warm_lut").put("effect", 40));

        FilterEngine.saveFilter(warm);
        // The filter read back carries its parsed strength as a level of 0.4 even though no
        // per-scene strength was saved.
        assertEquals(0.4f, FilterEngine.getSavedFilter().getLevel(), 1e-6f);

        FilterEngine.saveFilter(null);
    }
}
