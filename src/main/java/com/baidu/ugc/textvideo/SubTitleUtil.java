/*
 * Computes how long the subtitle for one segment of a media track lasts. That is the segment's end
 * minus its start, less the transition stored at the same index, or 0 when the index, track or
 * segment is missing.
 */
package com.baidu.ugc.textvideo;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.utils.ListUtils;

public class SubTitleUtil {

    /**
     * 根据下标获取字幕时长(扣除对应转场时长)
     */
    public static long getSubTitleDurationByIndex(MediaTrack mediaTrack, int position) {
        // 如果下标不合理则返回0
        if (position < 0 || mediaTrack == null || ListUtils.isEmpty(mediaTrack.mediaSegments)) {
            return 0;
        }
        // 获取字幕对应的mediaSegment
        MediaSegment mediaSegment = ListUtils.getItem(mediaTrack.mediaSegments, position);
        if (mediaSegment == null) {
            return 0;
        }
        // 获取字幕对应的转场(MediaTransition)，MediaTransition为null时默认时长为0
        MediaTransition mediaTransition = ListUtils.getItem(mediaTrack.mediaTransitions, position);
        long transitionDuration = mediaTransition != null ? mediaTransition.duration : 0;

        // For example, a segment from 1000 to 4000 with a 500 transition gives 2500. With no
        // transition at that index it gives 3000.
        return mediaSegment.end - mediaSegment.start - transitionDuration;
    }
}
