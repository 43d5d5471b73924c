/*
 * Tests how TrackOverlayRenderer orders layers. A data track and a media track hold parallel lists
 * (sticker, text, sticker), and with its current type set to "sticker" the renderer counts
 * selection and delete indexes among sticker entries only. Selecting an entry moves it behind the
 * other stickers in both lists, and a delete removes it from both and reports its index among the
 * stickers. The OverlayListener records the order of the callbacks.
 */
package com.baidu.ugc.overlay.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.overlay.layer.OverlayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackOverlayRendererTest {

    /**
     * Only the segment type is set, because the renderer's filtering in this test depends on it
     * alone.
     */
    private static MediaSegment segment(String type) {
        MediaSegment segment = new MediaSegment();
        segment.type = type;
        return segment;
    }

    private static MultiMediaData data(String path) {
        MultiMediaData data = new MultiMediaData();
        data.path = path;
        return data;
    }

    @Test
    public void selectingAStickerBringsItsDataAndSegmentOnTopAndDeleteDropsBoth() {
        final List<String> events = new ArrayList<>();
        MultiMediaData first = data("a.png");
        MultiMediaData text = data("t.png");
        MultiMediaData second = data("b.png");
        // The two lists stay index-aligned: entry i of the data list belongs to entry i of the
        // segment list.
        MultiMediaDataTrack dataTrack = new MultiMediaDataTrack();
        dataTrack.multiMediaDataList.add(first);
        dataTrack.multiMediaDataList.add(text);
        dataTrack.multiMediaDataList.add(second);
        MediaTrack track = new MediaTrack();
        MediaSegment firstSegment = segment("sticker");
        track.mediaSegments.add(firstSegment);
        track.mediaSegments.add(segment("text"));
        track.mediaSegments.add(segment("sticker"));

        TrackOverlayRenderer renderer = new TrackOverlayRenderer();
        // Limits selection indexes to sticker segments, so the text entry at track index 1 is
        // never counted.
        renderer.setCurrentType("sticker");
        renderer.setOverlayListener(new OverlayListener() {
            public void onLayerSelected(MultiMediaData d, String type, boolean touch) { events.add("selected " + d.path); }
            public void onSelectionCleared(String type) { events.add("cleared"); }
            public void onLayerUpdated(MultiMediaData d, String type) { }
            public void onLayerChanged(String type) { events.add("changed"); }
            public void onShowTip(String type, MultiMediaData d, String tip) { }
            public void onLayerClicked(int index, MultiMediaData d, String type) { }
            public void onLayerDeleted(MultiMediaData d, int index, String type, boolean touch) {
                events.add("deleted " + d.path + " at " + index);
            }
        });
        renderer.setTracks(track, dataTrack);
        // The newest layer is selected after the tracks are set.
        assertSame(second, renderer.getSelectedLayer().getMediaData());

        // Index 0 among the stickers is the first item; it moves to the end of all three lists.
        renderer.selectSegment(0, "sticker");
        // Only the sticker slots are reordered: the text keeps index 1, so both lists read b, t, a
        // rather than t, b, a.
        assertSame(first, renderer.getSelectedLayer().getMediaData());
        assertSame(first, dataTrack.multiMediaDataList.get(2));
        assertSame(firstSegment, track.mediaSegments.get(2));
        assertSame(second, dataTrack.multiMediaDataList.get(0));

        // Deleting the item at track index 2 reports its place among the stickers (1).
        renderer.layerListener.onLayerDeleted(first, 2, "sticker", false);
        assertEquals(2, dataTrack.multiMediaDataList.size());
        assertEquals(2, track.mediaSegments.size());
        // Selecting b.png while the tracks were set produced no "selected" event, so the only
        // selection reported is a.png's.
        assertEquals("[changed, selected a.png, deleted a.png at 1, changed]", events.toString());
    }
}
