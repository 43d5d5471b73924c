/*
 * Checks that EffectData reads the makeup panel JSON into its configs list and chosen position,
 * and that toJson writes a form which parseFrom reads back to the same data. It also checks that a
 * list of only one look is refused without changing what was already parsed. Each look built by
 * look() carries a lips value and a smooth value; the parsed group keeps both in its beauty
 * values, and smooth also appears in the face skin list.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.bean.BeautyType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectDataTest {

    private static JSONObject look(int id, String name, double lips) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("values", new JSONArray()
                .put(new JSONObject().put("id", 100).put("name", "lips").put("type", "lips").put("value", lips))
                .put(new JSONObject().put("id", 1).put("name", "smooth").put("type", "smooth").put("value", 0.5)));
    }

    @Test
    public void theMakeupListFromThePanelJsonKeepsItsItemsAndChoice() throws Exception {
        JSONObject panel = new JSONObject().put("position", 2).put("data", new JSONArray()
                .put(look(0, "none", 0)).put(look(11, "natural", 0.3)).put(look(12, "sweet", 0.6)));

        EffectData data = new EffectData();
        assertTrue(data.parseFrom(panel));
        EffectData kept = new EffectData();
        kept.parseFrom(data.toJson());

        // The same checks run on the parsed data and on a copy parsed from its toJson output, so
        // anything lost in the round trip fails here; position 2 selects "sweet", whose lips value
        // 0.6 must come back as a float within 1e-6.
        for (EffectData d : new EffectData[]{data, kept}) {
            assertEquals(3, d.configs.size());
            assertEquals(2, d.position);
            DuBeautyGroupEntity chosen = d.configs.get(d.position);
            assertEquals("sweet", chosen.getName());
            assertEquals(2, chosen.getBeautyValues().size());
            DuBeautyEntity lips = chosen.getBeautyValues().get(0);
            assertEquals(BeautyType.lips, lips.getType());
            assertEquals(0.6f, lips.getValue(), 1e-6f);
            assertEquals(BeautyType.smooth, chosen.getFaceSkinList().get(0).getType());
        }
    }

    @Test
    public void aListOfOneLeavesTheDataAsItWas() throws Exception {
        EffectData data = new EffectData();
        data.parseFrom(new JSONObject().put("position", 1).put("data", new JSONArray()
                .put(look(0, "none", 0)).put(look(11, "natural", 0.3))));

        // parseFrom returns false for this one-look list, and the asserts show that the earlier
        // position 1 and its configs are kept rather than cleared.
        assertFalse(data.parseFrom(new JSONObject().put("position", 0).put("data", new JSONArray()
                .put(look(12, "sweet", 0.6)))));
        assertEquals(1, data.position);
        assertEquals("natural", data.configs.get(1).getName());
    }
}
