/*
 * Plans clip frames without loading any pixels: computeTimestamps spreads a requested number of
 * sample times over a duration, and buildClip or buildClipList turn those times into ClipFrame
 * descriptors. Each descriptor carries a key from FrameKeyUtils and the caller's listener.
 * buildClip puts every frame of one media into a single ClipGroup. buildClipList maps timeline
 * times onto segments and groups consecutive frames by media.
 */
package com.baidu.ugc.clip;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipSplitter {

    /**
     * Returns count times as fractions of duration, multiplied by 1000. All but the last sit at
     * (i+1)/count, and the last falls halfway between its predecessor and the end, so no time
     * lands on the end itself. A negative count gives an empty array.
     */
    private static long[] computeTimestamps(int count, long duration) {
        if (count < 0) {
            count = 0;
        }

        float[] timePercentages = new float[count];

        // 平均分割
        if (count > 1) {
            float average = 1.0f / count;
            for (int i = 0; i < count; i++) {
                // Example: count 4 and duration 2000 give fractions 0.25, 0.5, 0.75 and 0.875,
                // hence timestamps 500000, 1000000, 1500000 and 1750000.
                if (i + 1 == count) {
                    timePercentages[i] = timePercentages[i - 1] + (1 - timePercentages[i - 1]) / 2;
                } else {
                    timePercentages[i] = average * (i + 1);
                }
            }
        } else if (count == 1) {
            // A single frame is taken at the midpoint.
            timePercentages[0] = 0.5f;
        }


        long[] timestamps = new long[count];
        for (int i = 0; i < count; i++) {
            timestamps[i] = (long) (duration * timePercentages[i] * 1000);
        }

        return timestamps;
    }

    public static ClipGroup buildClip(SingleSplitRequest request, FrameLoadListener listener) {
        if (request == null || listener == null) {
            return null;
        }

        if (request.media == null) {
            return null;
        }

        long durationMs = request.duration;
        long[] timestamps = computeTimestamps(request.count, durationMs);

        MultiMediaData multiMediaData = request.media;

        ClipGroup clipGroup = new ClipGroup();
        clipGroup.frames = new ArrayList<ClipFrame>();
        clipGroup.path = multiMediaData.path;
        clipGroup.width = request.width;
        clipGroup.height = request.height;
        clipGroup.rotation = multiMediaData.rotation;

        // The bound is request.count, so a zero or negative count yields a group with no frames.
        for (int index = 0; index < request.count; index++) {
            // The offset by the media's start is applied before the key is built, so key and time
            // agree.
            long time = timestamps[index] + multiMediaData.start;
            ClipFrame clipFrame = new ClipFrame();
            clipFrame.key = FrameKeyUtils.buildKey(multiMediaData.path, time, multiMediaData.type);
            clipFrame.path = multiMediaData.path;
            clipFrame.index = index;
            clipFrame.type = multiMediaData.type;
            clipFrame.width = request.width;
            clipFrame.height = request.height;
            clipFrame.listener = listener;
            clipFrame.time = time;
            float rotation = multiMediaData.rotation;
            clipGroup.frames.add(clipFrame);
        }

        return clipGroup;
    }

    public static List<ClipGroup> buildClipList(SplitRequest request, FrameLoadListener listener) {
        if (request == null || listener == null) {
            return null;
        }

        // Unlike buildClip, a non-positive count or empty lists return null rather than an empty
        // result.
        if (request.count <= 0) {
            return null;
        }

        if (ListUtils.isEmptyList(request.segments)) {
            return null;
        }

        if (ListUtils.isEmptyList(request.mediaList)) {
            return null;
        }

        long durationMs = request.duration;
        long[] timestamps = computeTimestamps(request.count, durationMs);

        List<ClipGroup> targets = new ArrayList<ClipGroup>();

        MultiMediaData lastMultiMediaData = null;
        MultiMediaData multiMediaData = null;
        ClipGroup clipGroup = null;
        for (int index = 0; index < request.count; index++) {
            long time = timestamps[index];
            // Dividing by 1000 undoes the scaling from computeTimestamps to find the segment
            // holding this time. The media at the same list index is then used.
            int position = MediaDataUtils.indexOfSegment(request.segments, time / 1000);
            multiMediaData = ListUtils.getItemAt(request.mediaList, position);
            // Times with no media at that index produce no frame, leaving gaps in frame indices.
            if (multiMediaData != null) {
                // Groups split when the media object changes by reference, so a media that
                // reappears after another starts a second group.
                if (multiMediaData != lastMultiMediaData) {
                    // create a new Clip
                    clipGroup = new ClipGroup();
                    clipGroup.frames = new ArrayList<ClipFrame>();
                    clipGroup.path = multiMediaData.path;
                    clipGroup.width = request.width;
                    clipGroup.height = request.height;
                    clipGroup.rotation = multiMediaData.rotation;
                    targets.add(clipGroup);
                }

                // Converts the timeline time into a time within the media, then multiplies by 1000
                // to match the units used for keys.
                long newTime = MediaDataUtils.segmentTimeToMediaTime(multiMediaData, ListUtils.
                    getItemAt(request.segments, position), time / 1000) * 1000L;
                ClipFrame clipFrame = new ClipFrame();
                clipFrame.key = FrameKeyUtils.buildKey(multiMediaData.path, newTime, multiMediaData.type);
                clipFrame.path = multiMediaData.path;
                // The index counts among all requested frames, not within this group.
                clipFrame.index = index;
                clipFrame.type = multiMediaData.type;
                clipFrame.width = request.width;
                clipFrame.height = request.height;
                clipFrame.time = newTime;
                clipFrame.listener = listener;
                float rotation = multiMediaData.rotation;
                if (clipGroup != null && clipGroup.frames != null) {
                    clipGroup.frames.add(clipFrame);
                }
                lastMultiMediaData = multiMediaData;
            }
        }
        return targets;
    }
}
