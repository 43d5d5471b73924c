/*
 * Clips media segments to a trimming time range and finds which segments fall outside it.
 * clipSegments runs each segment through addClippedSegment, which drops segments lying outside the
 * range by more than a fixed 1000 tolerance and otherwise stores a re-offset clone from
 * clipSegment. getOutOfRangeIndices applies the same test to report positions, and removeIndices
 * can use such a list to drop entries from a MultiMediaData list. Segments whose start and end are
 * both zero pass through unclipped and are never reported as out of range.
 */
package com.baidu.ugc.timeline;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SegmentUtils {

    /**
     * Does nothing when the output list or range is null; a null segment would throw here, but
     * clipSegments filters nulls before calling.
     */
    private static void addClippedSegment(TimeRange trimmingRange, List<MediaSegment> newSegments, MediaSegment segment) {
        //入参非法
        if (newSegments == null || trimmingRange == null) {
            return;
        }

        //片段不在裁减区间内，丢弃
        final long durationTolerate = 1000;
        // Example with range 5000–20000: a segment starting at 19500 exceeds 19000 and is dropped,
        // one ending at 5800 is below 6000 and is dropped, and 3000–7000 is kept and clipped.
        if (segment.start > (trimmingRange.getEnd() - durationTolerate)
                || segment.end < (trimmingRange.getStart() + durationTolerate)) {
            return;
        }

        //片段在裁减区间内，进行裁减
        MediaSegment clippedSegment = clipSegment(trimmingRange, segment);
        if (clippedSegment != null) {
            newSegments.add(clippedSegment);
        }
    }

    /**
     * Works on segment.clone() rather than the input. If clone throws, null is returned and
     * skipped by the caller; if a later step throws, the clone is returned with whichever fields
     * were already set.
     */
    private static MediaSegment clipSegment(TimeRange trimmingRange, MediaSegment segment) {
        MediaSegment clippedSegment = null;
        try {
            clippedSegment = segment.clone();
            clippedSegment.start = TimeRange.offsetFromStart(trimmingRange, clippedSegment.start);
            clippedSegment.end = TimeRange.clampOffset(trimmingRange, clippedSegment.end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clippedSegment;
    }

    /**
     * A null range returns the very list passed in; otherwise a new list is built, null entries
     * are skipped and the input list is left untouched.
     */
    public static List<MediaSegment> clipSegments(TimeRange trimmingRange, List<MediaSegment> originSegments) {
        //入参非法
        if (trimmingRange == null) {
            return originSegments;
        }

        //clip every one
        List<MediaSegment> newSegments = new ArrayList<>();
        int originSegCount = ListUtils.sizeOf(originSegments);
        for (int originSegIdx = 0; originSegIdx < originSegCount; originSegIdx++) {
            MediaSegment originSegment = ListUtils.getItemAt(originSegments, originSegIdx);
            if (originSegment != null) {
                // Zero/zero segments are added as the same object, without cloning or the range
                // test.
                if (originSegment.start == 0 && originSegment.end == 0) {
                    newSegments.add(originSegment);
                } else {
                    addClippedSegment(trimmingRange, newSegments, originSegment);
                }
            }
        }

        //返回裁减后的片段
        return newSegments;
    }

    //删除被标记的multimediadata
    public static List<MultiMediaData> removeIndices(List<MultiMediaData> multiMediaDatas, List<Integer> removeIndices) {
        if (multiMediaDatas == null) {
            return null;
        }

        if (ListUtils.isEmptyList(removeIndices)) {
            return multiMediaDatas;
        }

        //拷贝多媒体片段
        List<MultiMediaData> newMultiMediaDatas = new ArrayList<>();
        if (removeIndices == null || ListUtils.isEmptyList(removeIndices)) {
            newMultiMediaDatas.addAll(multiMediaDatas);
        } else {
            for (int index = 0; index < multiMediaDatas.size(); index++) {
                // contains boxes the int index, so matching is by value; duplicate or
                // out-of-bounds entries in removeIndices have no effect.
                if (!removeIndices.contains(index)) {
                    newMultiMediaDatas.add(multiMediaDatas.get(index));
                }
            }
        }
        return newMultiMediaDatas;
    }

    /**
     * Returns null for an empty segment list or null range, but an empty list when nothing is out
     * of range.
     */
    public static List<Integer> getOutOfRangeIndices(TimeRange trimmingRange, List<MediaSegment> mediaSegments) {
        if (ListUtils.isEmptyList(mediaSegments) || trimmingRange == null) {
            return null;
        }

        //find the outside rang indices
        List<Integer> indices = new ArrayList<>();
        MediaSegment segment;
        for (int segIndex = 0; segIndex < mediaSegments.size(); segIndex++) {
            segment = mediaSegments.get(segIndex);
            if (segment != null && !(segment.start == 0 && segment.end == 0)) {
                // Uses the same 1000 tolerance as addClippedSegment, so the reported indices match
                // the segments clipSegments would drop; both values must change together.
                if (segment.start > (trimmingRange.getEnd() - 1000) ||
                        segment.end < (trimmingRange.getStart() + 1000)) {
                    indices.add(segIndex);
                }
            }
        }
        return  indices;
    }
}
