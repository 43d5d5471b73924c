/*
 * Tests two static helpers of UgcPreviewEditDataManager. buildStrategyAlbumList spreads selected
 * albums over a card theme's input slots. merge reconciles a new media list with an old one. The
 * preview view is built only so merge has somewhere to release textures.
 */
package com.baidu.ugc.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgcPreviewEditDataManagerTest {

    private static MediaSegment segment(String type) {
        MediaSegment s = new MediaSegment();
        s.type = type;
        return s;
    }

    private static LocalAlbumInfo album(String uuid, boolean selected) {
        LocalAlbumInfo a = new LocalAlbumInfo();
        a.uuid = uuid;
        a.isSelected = selected;
        return a;
    }

    @Test
    public void cardThemeFillsTheInputSlotsBetweenHeaderAndFooterCyclically() {
        MediaTrack input = new MediaTrack();
        input.trackType = "input";
        // Header and footer slots take no album; only the three input slots are filled.
        input.mediaSegments.addAll(Arrays.asList(segment("header"), segment("input"),
                segment("input"), segment("input"), segment("footer")));
        EffectInfo effect = new EffectInfo();
        effect.type = EffectInfo.TYPE_CARD;
        effect.templateInfo = new TemplateInfo();
        effect.templateInfo.trackConfig = new MediaTrackConfig();
        effect.templateInfo.trackConfig.mediaTracks = new ArrayList<>(Arrays.asList(input));

        // "x" is unselected and skipped. a and b fill the first two slots, and the third slot
        // wraps back to a, whose reused entry gets the uuid "a1".
        List<LocalAlbumInfo> out = UgcPreviewEditDataManager.buildStrategyAlbumList(effect,
                Arrays.asList(album("a", true), album("x", false), album("b", true)));

        assertEquals(3, out.size());
        assertEquals("a", out.get(0).uuid);
        assertEquals("b", out.get(1).uuid);
        assertEquals("a1", out.get(2).uuid);
    }

    @Test
    public void mergeKeepsOldOrderAndTrimAndFreesTexturesOfDroppedItems() {
        MultiMediaData old1 = new MultiMediaData();
        old1.uuid = "1"; old1.path = "/p1"; old1.start = 100; old1.end = 900;
        MultiMediaData old2 = new MultiMediaData();
        old2.uuid = "2"; old2.path = "/p2";
        MultiMediaData new1 = new MultiMediaData();
        new1.uuid = "1"; new1.path = "/p1";
        MultiMediaData fresh = new MultiMediaData();
        fresh.uuid = "3"; fresh.path = "/p3"; fresh.textureId = 7;
        GLMediaPreviewView view = new GLMediaPreviewView(RuntimeEnvironment.getApplication());

        // Old list is [1, 2]; new list is [3, 1], with uuid 3 absent from the old list.
        List<MultiMediaData> merged = UgcPreviewEditDataManager.merge(
                Arrays.asList(old1, old2), Arrays.asList(fresh, new1), view);

        assertEquals(2, merged.size());
        // The asserts below show the merge rules. The new item for uuid 1 takes old1's place and
        // its trim (100 to 900). old2 stays although the new list lacks it. Item 3 is dropped and
        // its texture id is reset to 0.
        assertSame(new1, merged.get(0));
        assertEquals(100, new1.start);
        assertEquals(900, new1.end);
        assertSame(old2, merged.get(1));
        assertEquals(0, fresh.textureId);
    }
}
