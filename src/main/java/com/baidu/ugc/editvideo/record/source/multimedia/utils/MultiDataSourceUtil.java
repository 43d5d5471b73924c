/*
 * Prepares media items for the multimedia source: it fills a video item's facts from its file, and
 * it turns an item into a timeline segment that starts at a given time.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.utils;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;

/**
 * Helpers that prepare media items for the multimedia source: reading a video's own facts and
 * laying an item on the timeline.
 */
public class MultiDataSourceUtil {

    private MultiDataSourceUtil() {
    }

    /** Reads the video's length, size and rotation from its file into the item. */
    public static void initVideoByPath(MultiMediaData data) {
        MediaDataUtils.fillMediaInfo(data);
    }

    /** The "input" segment of one item placed at start: it lasts as long as the item plays. */
    public static MediaSegment transData2Segment(long start, MultiMediaData data) {
        MediaSegment segment = new MediaSegment();
        segment.type = "input";
        segment.start = start;
        // A null item or a negative duration gives an empty segment. For example, start 1000 with
        // duration 3000 ends at 4000, and with duration -5 it ends at 1000.
        segment.end = start + (data == null ? 0 : Math.max(0, data.getDuration()));
        return segment;
    }
}
