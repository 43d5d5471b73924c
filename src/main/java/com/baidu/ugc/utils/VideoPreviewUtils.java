/*
 * Computes the preview size in pixels for a video on a screen from the video's height-to-width
 * ratio. calculatePreviewSize derives that ratio and the fill choice from the video size, and
 * reads multi-window mode from the SDK's start data.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.ui.module.Size;

public class VideoPreviewUtils {

    /**
     * @param adjustToFill     是否通过缩放来铺满屏幕(否的话就是直接扩展)
     * @param isInMultiMode    是否是分屏模式
     * @param screenWidth      屏幕宽度，
     * @param screenHeight     屏幕高度
     * @param videoHW          视频原始高宽比
     */

    public static int[] calculateFillSize(boolean adjustToFill, boolean isInMultiMode, int screenWidth, int screenHeight, float videoHW) {
        Logger.debugWithTag("VideoPreviewUtils", "adjustToFill :" + adjustToFill + " , isInMultiWindowMode :" + isInMultiMode + " , screenWidth :" + screenWidth + " , screenHeight :" + screenHeight + " , videoHW :" + videoHW);
        int[] previewSize = new int[]{screenWidth, screenHeight};
        // True when the video is taller, relative to its width, than the screen. On a 1080x1920
        // screen the screen ratio is about 1.78, so a video ratio of 2.0 takes this branch.
        if (videoHW > (screenHeight * 1.0f) / (screenWidth * 1.0f)) {
            // Multi-window mode fits the whole video inside the screen, matching the non-fill
            // sizes but skipping the rounding to even numbers.
            if (isInMultiMode) {
                previewSize[1] = screenHeight;
                previewSize[0] = (int) (screenHeight * (1f / videoHW));
                // multi-window sizes are returned without even rounding
                return previewSize;
            } else if (adjustToFill) {
                // Fill matches the screen width and lets the height overflow: with ratio 2.0, 1080
                // wide gives 2160 high. Without fill the height is 1920 and the width is 960.
                previewSize[1] = (int) (screenWidth * videoHW);
                previewSize[0] = screenWidth;
            } else {
                previewSize[1] = screenHeight;
                previewSize[0] = (int) (screenHeight * (1f / videoHW));
            }
        } else {
            // Video is wider or equal in shape. With ratio 1.0 on 1080x1920, fill gives 1920x1920,
            // while fit gives 1080x1080.
            if (isInMultiMode) {
                previewSize[0] = screenWidth;
                previewSize[1] = (int) (screenWidth * videoHW);
                return previewSize;
            } else if (adjustToFill) {
                previewSize[1] = screenHeight;
                previewSize[0] = (int) (screenHeight * (1f / videoHW));
            } else {
                previewSize[0] = screenWidth;
                previewSize[1] = (int) (screenWidth * videoHW);
            }
        }
        // Odd dimensions are rounded up to the next even number, so 1079 becomes 1080.
        if (previewSize[0] % 2 != 0) {
            previewSize[0]++;
        }
        if (previewSize[1] % 2 != 0) {
            previewSize[1]++;
        }
        return previewSize;
    }

    public static Size calculatePreviewSize(Size screen, Size videoSize) {
        // An orientation code of 0 turns on fill.
        boolean isPortrait = GLMediaPreviewView.getVideoOrientation(videoSize.mWidth, videoSize.mHeight) == 0;
        // The ratio is height over width, the same form calculateFillSize expects.
        float videoHW = videoSize.mHeight * 1.0f / videoSize.mWidth;
        int[] single = calculateFillSize(isPortrait, UgcSdk.getInstance().getStartData().mIsInMultiWindowMode,
                screen.mWidth, screen.mHeight, videoHW);
        return new Size(single[0], single[1]);
    }
}
