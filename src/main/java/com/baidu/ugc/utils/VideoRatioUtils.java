/*
 * Returns RatioUtils.computeRatio for the given media list unchanged; this class adds no handling
 * of its own for null or empty lists.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.util.List;

/**
 * Aspect ratio of the preview's media; see {@link RatioUtils}.
 */
public class VideoRatioUtils {

    public static float calculateRatio(List<MultiMediaData> list) {
        return RatioUtils.computeRatio(list);
    }
}
