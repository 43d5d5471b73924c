package com.baidu.ugc.utils;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.util.List;

/**
 * Default aspect ratio of the edited media; see {@link RatioUtils}.
 */
public class MediaRatioUtils {

    public static float getDefaultRatio(List<MultiMediaData> list) {
        return RatioUtils.computeRatio(list);
    }
}
