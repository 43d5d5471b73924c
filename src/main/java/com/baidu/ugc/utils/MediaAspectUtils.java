/*
 * Finds the largest height-to-width ratio in a media list, as the items appear after rotation.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.util.List;

public class MediaAspectUtils {

    //返回列表里高宽比最高值
    public static float getMaxAspectRatio(List<MultiMediaData> mediaDataList) {
        if (ListUtils.isEmptyList(mediaDataList)) {
            return 0;
        }
        float max = 0;
        for (MultiMediaData mediaData : mediaDataList) {
            // Null items and items with a zero size are skipped, so an empty or all-skipped list
            // gives 0.
            if (mediaData == null || mediaData.height == 0 || mediaData.width == 0) {
                continue;
            }
            int w = mediaData.width;
            int h = mediaData.height;
            // The modulo makes 450 count as 90. A 1920x1080 item rotated 90 becomes 1080 wide and
            // 1920 high, a ratio of about 1.78.
            int rotation = (int) (mediaData.rotation % 360);
            if (rotation == 90 || rotation == 270) {
                int temp = w;
                w = h;
                h = temp;
            }
            float ratio = h * 1.0f / w * 1.0f;
            if (ratio > max) {
                max = ratio;
            }
        }
        return max;
    }
}
