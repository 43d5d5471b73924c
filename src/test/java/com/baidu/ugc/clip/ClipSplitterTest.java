/*
 * Checks how ClipSplitter turns an even spread of timeline frames into one group per clip. Each
 * frame carries a time inside its own file, in microseconds, and keeps its index across the whole
 * timeline. A count of zero yields null.
 */
package com.baidu.ugc.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipSplitterTest {
    /**
     * Thumbnails are ignored; only the grouping and times are checked.
     */
    private final FrameLoadListener listener = new FrameLoadListener() {
        @Override
        public void setThumbnail(int position, Bitmap thumb) {
        }
    };

    /**
     * Builds a clip of type 1 that plays its file from start to end, in milliseconds.
     */
    private static MultiMediaData media(String path, long start, long end) {
        MultiMediaData data = new MultiMediaData();
        data.path = path;
        data.type = 1;
        data.start = start;
        data.end = end;
        return data;
    }

    @Test
    public void framesOfTheTimelineGroupByItemAtTheirOwnFileTimes() {
        // what FrameExtractor.extractFromSource asks for: 4 frames over 2 clips of 2000 ms each
        MultimediaSource source = new MultimediaSource(Arrays.asList(
                media("/a.mp4", 0, 2000), media("/b.mp4", 500, 2500)));
        SplitRequest request = new SplitRequest();
        request.count = 4;
        request.duration = source.getDuration();
        request.mediaList = source.getMediaList();
        request.segments = source.getMediaSegments();
        // The request's duration, media list and segments all come from the same source, so its
        // timeline and its clips agree.
        List<ClipGroup> groups = ClipSplitter.buildClipList(request, listener);

        assertEquals(2, groups.size());
        assertEquals("/a.mp4", groups.get(0).path);
        assertEquals(1, groups.get(0).frames.size());
        // timeline 1000 ms is a.mp4 at 1000 ms, in microseconds
        assertEquals(1000000L, groups.get(0).frames.get(0).time);
        // timeline 2000/3000/3500 ms is b.mp4 at 500 + 0/1000/1500 ms
        assertEquals(3, groups.get(1).frames.size());
        assertEquals(500000L, groups.get(1).frames.get(0).time);
        // The third frame of b is timeline 3500 ms, which is 500 + 1500 = 2000 ms into b.mp4, or
        // 2,000,000 µs.
        assertEquals(2000000L, groups.get(1).frames.get(2).time);
        // It keeps timeline index 3 rather than 2, its place within its group.
        assertEquals(3, groups.get(1).frames.get(2).index);
    }

    @Test
    public void noFramesAskedGivesNothing() {
        SplitRequest request = new SplitRequest();
        request.count = 0;
        assertNull(ClipSplitter.buildClipList(request, listener));
    }
}
