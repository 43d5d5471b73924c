/*
 * Checks how the SegmentUtils helpers handle a trim to 2000..6000. getOutOfRangeIndices decides
 * which segments go, removeIndices drops the media at those same indices, and clipSegments returns
 * the remaining segments shifted to the new start. With a null range, nothing is trimmed.
 */
package com.baidu.ugc.timeline;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.data.MultiMediaData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * When the video is trimmed, sticker and subtitle segments on the shaft follow the kept range:
 * those within a second of falling outside it go (with their media), the others shift to the new
 * start, and whole-video ones (0..0) stay as they are.
 */
public class SegmentUtilsTest {

    private static MediaSegment seg(long start, long end) {
        MediaSegment s = new MediaSegment();
        s.start = start;
        s.end = end;
        return s;
    }

    @Test
    public void trimKeepsShiftsAndDropsSegments() {
        TimeRange range = new TimeRange(2000, 6000, 10000);
        MediaSegment whole = seg(0, 0);
        // 500..2500 and 5500..7000 each keep only 500 ms inside the range and are dropped;
        // 3000..8000 keeps 3000 ms, and 0..0 covers the whole video.
        List<MediaSegment> segments = Arrays.asList(whole, seg(500, 2500), seg(3000, 8000), seg(5500, 7000));

        List<Integer> out = SegmentUtils.getOutOfRangeIndices(range, segments);
        assertEquals(Arrays.asList(1, 3), out);

        List<MultiMediaData> media = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            media.add(new MultiMediaData());
        }
        // Indices 1 and 3 are removed, leaving the media from indices 0 and 2 in order.
        List<MultiMediaData> kept = SegmentUtils.removeIndices(media, out);
        assertEquals(2, kept.size());
        assertSame(media.get(0), kept.get(0));
        assertSame(media.get(2), kept.get(1));

        List<MediaSegment> clipped = SegmentUtils.clipSegments(range, segments);
        assertEquals(2, clipped.size());
        // The 0..0 segment is returned as the very same object, not shifted.
        assertSame(whole, clipped.get(0));
        // 3000 − 2000 = 1000 and 8000 − 2000 = 6000.
        assertEquals(1000, clipped.get(1).start);
        assertEquals(6000, clipped.get(1).end);
        // The input segment keeps its 3000 start, so the shifted values live in a separate object.
        assertEquals(3000, segments.get(2).start);
    }

    @Test
    public void noTrimLeavesSegmentsAlone() {
        List<MediaSegment> segments = Arrays.asList(seg(100, 900));
        // A null range returns the same list and no indices at all, rather than an empty list.
        assertSame(segments, SegmentUtils.clipSegments(null, segments));
        assertEquals(null, SegmentUtils.getOutOfRangeIndices(null, segments));
    }
}
