/*
 * Computes a track segment's playable length as its end minus its start minus the duration of the
 * transition stored at the same index in the track's transition list. Invalid input yields 0.
 */
package com.baidu.ugc.timeline;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.utils.ListUtils;

/**
 * 返回指定track片段对应的真实区间时长
 */

public class TrackDurations {
    //返回指定track片段对应的真实区间时长
    public static long getSegmentDuration(MediaTrack track, int curIndex) {
        long duration = 0;
        if (curIndex < 0 || track == null || ListUtils.isEmptyList(track.mediaSegments)) {
            return 0;
        }

        //该片段所对应的真实区间
        MediaSegment segment = ListUtils.getItemAt(track.mediaSegments, curIndex);
        if (segment == null) {
            return 0;
        }

        //get transition for segment
        long transitionDuration = 0;
        // The transition is looked up by the segment's own index, and a missing one counts as
        // zero.
        MediaTransition transition = ListUtils.getItemAt(track.mediaTransitions, curIndex);
        if (transition != null) {
            transitionDuration = transition.duration;
        }

        //duration of segment except for transition
        duration = segment.end - segment.start - transitionDuration;
        return duration;
    }
}
