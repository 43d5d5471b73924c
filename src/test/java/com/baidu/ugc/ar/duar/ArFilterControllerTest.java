/*
 * Checks how ArFilterController turns beauty groups and single-item edits into engine values, and
 * which of them it keeps as its current beauty items. A real ARControllerProxy serves as the
 * engine; ToEngine acts as the capture screen and writes each change it hears into that engine, so
 * the assertions read values back with getBeautyValue. One test applies a group, edits one item
 * and checks both the engine and the kept list; the other applies a group as dynamic-only and
 * checks that the engine changed while nothing was kept.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.utils.SafeConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArFilterControllerTest {

    private ARControllerProxy engine;
    private ArFilterController controller;

    /** What the capture screen does with each change: sets it on the engine. */
    private class ToEngine implements ArFilterController.BeautyListener {
        @Override
        public void onBeautyChanged(DuBeautyEntity beautyData) {
            engine.setBeautyValue(beautyData.getType(), beautyData.getValue());
        }

        @Override
        public void onBeautyListChanged(int faceId, List<DuBeautyEntity> list, boolean face) {
            for (DuBeautyEntity item : list) {
                onBeautyChanged(item);
            }
        }

        @Override
        public void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyMap) {
        }

        @Override
        public void onBeautyItemChanged(DuBeautyEntity beautyData, boolean isHand) {
            onBeautyChanged(beautyData);
        }

        @Override
        public void onBeautyIndexChanged(int index, DuBeautyEntity beautyData, boolean isFace) {
        }

        @Override
        public void onFilterChanged(FilterItem filterItem) {
        }
    }

    @Before
    public void setUp() {
        // The proxy is created with nulls and a no-op callback; the tests only use its store of
        // beauty values.
        engine = ARControllerProxy.getInstance(null, newHolder -> { }, null);
        controller = new ArFilterController();
        controller.setBeautyListener(new ToEngine());
    }

    private static DuBeautyGroupEntity natural() {
        DuBeautyGroupEntity group = new DuBeautyGroupEntity(2, "natural", 0, 0f, null, null);
        group.addBeautyValue(new DuBeautyEntity(0, "smooth", 0, 0.4f, BeautyType.smooth, null));
        group.addBeautyValue(new DuBeautyEntity(1, "whiten", 0, 0.3f, BeautyType.whiten, null));
        return group;
    }

    @Test
    public void aLevelSetOnAnItemReachesTheEngineAndIsKept() {
        DuBeautyGroupEntity group = natural();
        controller.apply(group);
        assertEquals(0.4f, engine.getBeautyValue(BeautyType.smooth));
        assertEquals(0.3f, engine.getBeautyValue(BeautyType.whiten));

        DuBeautyEntity smooth = group.getBeautyValues().get(0);
        // The value is changed on the group's own entity before updateBeauty, and the kept list
        // below must then show smooth at 0.8 while whiten stays at 0.3.
        smooth.setValue(0.8f);
        controller.updateBeauty(smooth, true);

        assertEquals(0.8f, engine.getBeautyValue(BeautyType.smooth));
        List<DuBeautyEntity> kept = controller.getBeautyItems();
        assertEquals(2, kept.size());
        for (DuBeautyEntity item : kept) {
            // Each kept item is matched by its type, with zero tolerance: smooth must carry the
            // new 0.8 and whiten its untouched 0.3.
            assertEquals(item.getType() == BeautyType.smooth ? 0.8f : 0.3f, item.getValue(), 0f);
        }
    }

    @Test
    public void aDynamicOnlyBeautyReachesTheEngineButIsNotKept() {
        // The true flag applies the group as dynamic-only: its values are pushed to the engine,
        // but getBeautyItems must stay empty.
        controller.applyBeauty(natural(), true);

        assertEquals(0.4f, engine.getBeautyValue(BeautyType.smooth));
        assertTrue(controller.getBeautyItems().isEmpty());
    }
}
