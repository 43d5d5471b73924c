/*
 * Exercises MultimediaSource, a timeline built from a list of MultiMediaData items whose playback
 * moves only as main-looper time is advanced by idle. Each item takes (end - start) / speed
 * milliseconds of the timeline, and items play in list order, so every position, index and
 * duration asserted here follows from that arithmetic. The tests cover progress reports, pause,
 * seeking and clamping, looping versus stopping, the order of listener events, the sticker track
 * kept beside the media tracks, and repeating a single item through the VlogEditManager view.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultimediaSourceTest {

    /**
     * Builds one item: start and end are the trim bounds in ms, and mSpeed scales how fast that
     * span plays.
     */
    static MultiMediaData media(String path, int type, long start, long end, float speed) {
        MultiMediaData data = new MultiMediaData();
        data.path = path;
        data.type = type;
        data.start = start;
        data.end = end;
        data.mSpeed = speed;
        return data;
    }

    /**
     * Advances the main looper's clock by ms and runs every callback due in that time; this is the
     * only thing that moves playback forward in these tests.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTrimmedItemsInTurnReportingProgressAndLoops() {
        // a video trimmed to 1000..3000 at double speed (1000 ms), then a photo shown 2000 ms
        MultimediaSource source = new MultimediaSource(Arrays.asList(
                media("/v.mp4", 1, 1000, 3000, 2f), media("/p.jpg", 0, 0, 2000, 1f)));
        final List<Long> positions = new ArrayList<>();
        source.setProgressListener((position, duration) -> positions.add(position));
        // (3000 - 1000) / 2 = 1000 ms for the video plus 2000 ms for the photo gives 3000.
        assertEquals(3000, source.getDuration());
        assertEquals(0, source.getCurrentIndex());

        source.play();
        idle(1500);
        assertTrue(source.isPlaying());
        // At 1500 ms the first item's 1000 ms are over, so playback is 500 ms into the photo at
        // index 1.
        assertEquals(1, source.getCurrentIndex());
        assertFalse(positions.isEmpty());

        source.pause();
        long held = source.getCurrentPosition();
        idle(500);
        // While paused, advancing the clock by 500 ms leaves the position unchanged.
        assertEquals(held, source.getCurrentPosition());

        // the video's own time at timeline 500: trim start + 500 ms at double speed
        source.seekTo(500);
        // 1000 + 500 × 2 = 2000 in the video's own time, and the seek itself is reported to the
        // progress listener.
        assertEquals(2000, source.getCurrentMediaTime());
        assertEquals(Long.valueOf(500), positions.get(positions.size() - 1));

        source.play();
        idle(3000);
        assertTrue("loops by default", source.isPlaying());
        // Starting from 500, playback ran 3000 ms on a 3000 ms timeline yet is still playing below
        // 3000, so it wrapped back to the start.
        assertTrue(source.getCurrentPosition() < 3000);
    }

    @Test
    public void withoutLoopStopsAtEndAndReplaysFromStart() {
        MultimediaSource source = new MultimediaSource(Arrays.asList(media("/v.mp4", 1, 0, 1000, 1f)));
        source.setLooping(false);
        source.play();
        idle(1500);
        assertFalse(source.isPlaying());
        // Playback ends after the single 1000 ms item and stays at the last position instead of
        // wrapping.
        assertEquals(1000, source.getCurrentPosition());
        source.play();
        // Calling play again at the end starts over from 0.
        assertEquals(0, source.getCurrentPosition());
    }

    @Test
    public void seekIsKeptInRangeAndTrimChangeShortensTimeline() {
        MultiMediaData video = media("/v.mp4", 1, 0, 5000, 1f);
        MultimediaSource source = new MultimediaSource(Arrays.asList(video));
        source.seekTo(-20);
        // A negative seek is clamped to 0.
        assertEquals(0, source.getCurrentPosition());
        source.seekTo(4500);
        video.end = 3000;
        source.refresh();
        assertEquals(3000, source.getDuration());
        // Shortening the trim to 3000 and calling refresh shrinks the timeline, and the earlier
        // position of 4500 is pulled back to the new end.
        assertEquals(3000, source.getCurrentPosition());
        source.setOriginVolume(1.5f);
        // A volume above 1 is clamped to 1.
        assertEquals(1f, source.getOriginVolume(), 0f);
    }

    @Test
    public void emptyOrReleasedSourceDoesNotPlay() {
        MultimediaSource source = new MultimediaSource();
        source.play();
        assertFalse(source.isPlaying());
        // With no items there is no current index, which is reported as -1.
        assertEquals(-1, source.getCurrentIndex());
        source.setMediaList(Arrays.asList(media("/v.mp4", 1, 0, 1000, 1f)));
        source.release();
        source.play();
        assertFalse(source.isPlaying());
    }

    @Test
    public void listenersHearIndexChangesRepeatEndAndRenderReadyOnce() {
        MultimediaSource source = new MultimediaSource();
        final List<String> events = new ArrayList<>();
        source.setMultiMediaListener(new MultiMediaListener() {
            public void onIndexChanged(int index) { events.add("index " + index); }
            public void onStateChanged(int state, int msg) { events.add("state " + state); }
            public void onOffsetChanged(int offset) { }
            public void onRepeat() { events.add("repeat"); }
            public void onPlayEnd() { events.add("end"); }
        });
        source.setRenderListener(() -> events.add("render"));
        source.setMediaList(Arrays.asList(media("/a.mp4", 1, 0, 1000, 1f), media("/b.mp4", 1, 0, 1000, 1f)));
        // The same list is set a second time straight away; the check below shows this still
        // yields only one render-ready callback.
        source.setMediaList(source.getMediaList());
        idle(0);
        // Only a single render callback arrives, with no index or state events before play.
        assertEquals(Arrays.asList("render"), events);

        source.play();
        idle(2100);
        // Two 1000 ms items over 2100 ms: a state event on start, a move to index 1 at 1000 ms,
        // then at 2000 ms a repeat and a return to index 0.
        assertEquals(Arrays.asList("render", "state 3", "index 1", "repeat", "index 0"), events);

        events.clear();
        source.setLooping(false);
        idle(2100);
        // With looping off, the next pass moves to index 1 and, at the end of the timeline,
        // reports a state change and play end instead of repeating.
        assertEquals(Arrays.asList("index 1", "state 5", "end"), events);
    }

    @Test
    public void stickerTrackLinesUpWithItsItems() {
        MultimediaSource source = new MultimediaSource(Arrays.asList(media("/v.mp4", 1, 0, 3000, 1f)));
        // Before any stickers are set, the result of findStickerTrack is not among the media
        // tracks.
        assertEquals(-1, source.getMediaTracks().indexOf(
                com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils.findStickerTrack(source.getMediaTracks())));
        com.baidu.minivideo.effect.core.vlogedit.MediaSegment shown = new com.baidu.minivideo.effect.core.vlogedit.MediaSegment();
        shown.start = 500;
        shown.end = 1500;
        MultiMediaData sticker = media("/s.png", 0, 0, 1000, 1f);
        source.setStickers(Arrays.asList(sticker), Arrays.asList(shown));
        List<com.baidu.minivideo.effect.core.vlogedit.MediaTrack> tracks = source.getMediaTracks();
        int index = tracks.indexOf(com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils.findStickerTrack(tracks));
        // The sticker track is placed right after the single media track, at index 1.
        assertEquals(1, index);
        // getMediaDataTracks runs parallel to getMediaTracks: the data track at the same index
        // holds the sticker.
        assertEquals(sticker, source.getMediaDataTracks().get(index).multiMediaDataList.get(0));
        // The sticker's 500..1500 segment leaves the main track's first segment ending at the
        // video's 3000.
        assertEquals(3000, com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils
                .getMediaTrack(tracks).mediaSegments.get(0).end);
    }

    @Test
    public void repeatIndexKeepsPlayingInsideOneItem() {
        VlogEditManager manager = new MultimediaSource(Arrays.asList(
                media("/a.mp4", 1, 0, 1000, 1f), media("/b.mp4", 1, 0, 1000, 1f)));
        ((MultimediaSource) manager).setLooping(false);
        // Timeline position 1200 lies in the second item (1000..2000), so the current index
        // becomes 1.
        manager.seek(1200);
        // repeatIndex loops only that item, overriding setLooping(false) for as long as it stays
        // set.
        manager.repeatIndex(manager.getCurrentIndex());
        manager.start();
        idle(1500);
        assertTrue(manager.isPlaying());
        assertEquals(1, manager.getCurrentIndex());
        // From 1200, running 1500 ms passes the item's end at 2000, yet the time is back inside
        // 1000..2000, so playback wrapped within item 1 instead of ending.
        assertTrue(manager.getCurrentPlayTime() >= 1000 && manager.getCurrentPlayTime() < 2000);

        manager.repeatIndex(-1);
        idle(1500);
        assertFalse(manager.isPlaying());
        // Once the repeat is cleared with -1, playback runs off the end and stops at 2000, the
        // full timeline.
        assertEquals(2000, manager.getCurrentPlayTime());
    }
}
