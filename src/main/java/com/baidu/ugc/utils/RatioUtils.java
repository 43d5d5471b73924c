package com.baidu.ugc.utils;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.util.List;

/**
 * Aspect ratio (height / width) of edited media: that of the first item with a size, turned by its
 * angle plus rotation (a quarter or three-quarter turn swaps width and height), or 16:9 portrait
 * (1.7777778) when none has one.
 */
public class RatioUtils {

    static final float DEFAULT_RATIO = 1.7777778f;

    public static float computeRatio(List<MultiMediaData> list) {
        if (list != null) {
            for (MultiMediaData data : list) {
                if (data != null && data.width > 0 && data.height > 0) {
                    float turn = (data.angle + data.rotation) % 360;
                    return turn == 90 || turn == 270 ? data.width * 1f / data.height : data.height * 1f / data.width;
                }
            }
        }
        return DEFAULT_RATIO;
    }
}
