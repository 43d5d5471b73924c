/*
 * Paints solid background-colored bands across the top and bottom of the view and animates their
 * height when the zoom value changes. setZoomValue keeps the old and new scaled size and, on a
 * change, restarts a 200 ms clock. Each drawTransition call turns the elapsed time into progress,
 * interpolates the band heights and fills each band with a scissored glClear.
 */
package com.baidu.ugc.overlay.render;

import android.opengl.GLES20;

import com.baidu.minivideo.effect.core.RenderContext;

/**
 * 上下带有边框的转场动画
 */
public class LetterboxTransitionRenderer extends OverlayRenderer {

    private int fullWidth;  // 全屏宽
    private int animatedWidth;  // 当前要做动画的的宽
    private int previousWidth;  // 上一次宽
    private float progress = 1;  // 默认无动画
    private long startTime;  // 开始时间戳
    private int durationMs = 200;  // 动画时长

    private void updateAnimatedWidth(float zoomValue) {
        fullWidth = viewWidth;
        animatedWidth = (int)(fullWidth * zoomValue);
    }

    @Override
    public void setZoomValue(float zoomValue) {
        super.setZoomValue(zoomValue);
        // The old size is kept so drawTransition can interpolate from it; if the size is
        // unchanged, progress and startTime stay as they are.
        previousWidth = animatedWidth;
        updateAnimatedWidth(zoomValue);

        if (previousWidth != animatedWidth) {
            progress = 0;
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void drawTransition(RenderContext context, int textureId, float[] mvpMatrix) {

        if (opacity == 0.0f) {
            return;
        }

        if (fullWidth == viewWidth && animatedWidth == viewHeight) {
            // 满屏，不绘制
            return;
        }

        // This is half the leftover space, split unevenly below: the top band gets gap*0.932 and
        // the bottom gap*1.068. For example, viewHeight 1000 and animatedWidth 800 give gap 100,
        // top 93 and bottom 106.
        int gap = (viewHeight - animatedWidth) / 2;
        if (gap <= 1) {
            return;
        }

        long dx = System.currentTimeMillis() - startTime;
        if (dx >= durationMs) {
            // 上次动画已经结束
            progress = 1;
        } else {
            progress = dx * 1.0f / durationMs;
        }

        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

        int top;
        if (progress != 1) {
            // Both ends use the same factor, so at progress 0.5 with previousGap 50 and currentGap
            // 93 the band is 71 pixels high.
            int previousGap = (int)((viewHeight - previousWidth) / 2 * 0.466F / 0.5F);
            int currentGap = (int)(gap * 0.466F / 0.5F);
            int actualGap = (int)(previousGap + (currentGap - previousGap) * progress);

            top = actualGap;
        } else {
            top = (int) (gap * 0.466F / 0.5F);
        }

        // The GL scissor origin is bottom-left, so this box covers the top rows, and glClear fills
        // only that box with the background color.
        GLES20.glScissor(0, viewHeight - top, fullWidth, top);
        GLES20.glClearColor(bgRed, bgGreen, bgBlue, bgAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 下面
        int bottom;
        if (progress != 1) {
            int previousGap = (int)((viewHeight - previousWidth) / 2 * 0.53400004F / 0.5F);
            int currentGap = (int)(gap * 0.53400004F / 0.5F);
            int actualGap = (int)(previousGap + (currentGap - previousGap) * progress);

            bottom = actualGap;
        } else {
            bottom = (int) (gap * 0.53400004F / 0.5F);
        }
        GLES20.glScissor(0, 0, fullWidth, bottom);
        GLES20.glClearColor(bgRed, bgGreen, bgBlue, bgAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
