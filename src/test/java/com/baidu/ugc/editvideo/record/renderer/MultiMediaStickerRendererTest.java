/*
 * Drives a MultiMediaStickerRenderer in preview form through one sequence of touches on a single
 * image sticker, checking both the sticker data it changes and the listener callbacks it fires.
 * Setup runs in a set order before any touch is sent: the renderer gets a one-segment MediaTrack
 * paired with a data track holding the sticker, then a surface create, a 1080x1920 size change,
 * and one frame drawn at play position 1000. The listener records callback names into a shared
 * list, so the final assertion checks their order as well as their number.
 */
package com.baidu.ugc.editvideo.record.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.sticker.OnChangeStickerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MultiMediaStickerRendererTest {

    /** The edit core as far as the renderer asks it: the play position. */
    private static IVlogEdit playingAt(final long position) {
        // Anonymous IVlogEdit in which every method except getPlayPosition does nothing or returns
        // null or zero, and doOneAEffect hands back its input texture id unchanged, so the
        // renderer only ever sees the fixed position.
        return new IVlogEdit() {
            public void initialize(Context context) { }
            public void setDuration(long duration) { }
            public void setCurrentPlayTime(int index, long playTime) { }
            public void initAEffect(List<MediaTrack> tracks, Map<String, ShaderConfig> configs) { }
            public List<MediaTrack> getMediaTracks() { return null; }
            public Map<String, ShaderConfig> getShaderConfigMap() { return null; }
            public void updateMediaTracks(List<MediaTrack> tracks) { }
            public int doOneAEffect(int t, float[] v, float[] c, int f, int w, int h, Map<String, float[]> p) { return t; }
            public int doTracksAEffect(int w, int h, Map<String, float[]> p) { return 0; }
            public long getPlayPosition() { return position; }
            public void release() { }
        };
    }

    @Test
    public void stickerIsDraggedThenDeletedFromItsTrackByItsHandle() {
        final List<String> events = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        MultiMediaStickerRenderer renderer = new MultiMediaStickerRenderer(context,
                MultiMediaStickerRenderer.FORM_PREVIEW);
        renderer.setOnChangeStickerListener(new OnChangeStickerListener() {
            public void onChangeSticker(int status, MultiMediaData data) { events.add("change"); }
            public void onDeleteSticker(MultiMediaData data) { events.add("delete"); }
            public void onClickSticker(MultiMediaData data) { events.add("click"); }
        });

        // The box runs from (100,100) to (300,300) and is shown from 0 to 3000 ms, so the frame
        // drawn at 1000 ms falls inside its time range.
        MultiMediaData sticker = new MultiMediaData();
        sticker.path = "/sdcard/sticker.png";
        sticker.x = 100;
        sticker.y = 100;
        sticker.width = 200;
        sticker.height = 200;
        sticker.start = 0;
        sticker.end = 3000;
        MultiMediaDataTrack dataTrack = new MultiMediaDataTrack();
        dataTrack.multiMediaDataList.add(sticker);
        MediaTrack track = new MediaTrack();
        track.mediaSegments.add(new MediaSegment());
        renderer.setStickerTrack(track, dataTrack);
        // The surface is created and sized before the first draw, in the order a surface lifecycle
        // would call them.
        renderer.onSurfaceCreate(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Draws one frame with the edit core reporting 1000 ms, inside the sticker's 0..3000
        // window, before any touch is handled.
        renderer.onDrawFrame(playingAt(1000), 1, new float[16]);

        // Press on the body, drag by (50, 60), release: moved and clicked.
        renderer.handleTouchPress(200, 200);
        // The press at (200,200) is the sticker's centre (100 + 200/2 on each axis), so it lands
        // on the body and not on a corner; the drag then adds (50,60).
        renderer.handleTouchDrag(250, 260);
        renderer.handleTouchUp(250, 260);
        // The origin moves by the drag delta: 100 + 50 = 150 and 100 + 60 = 160.
        assertEquals(150f, sticker.x, 0.001f);
        assertEquals(160f, sticker.y, 0.001f);

        // The delete handle sits on the top-left corner of the selected sticker.
        renderer.handleTouchPress(150, 160);
        renderer.handleTouchUp(150, 160);
        assertTrue(dataTrack.multiMediaDataList.isEmpty());
        // One change from the drag, one click from the first release and one delete from the
        // handle tap; the handle tap produces no click of its own.
        assertEquals("[change, click, delete]", events.toString());
    }
}
