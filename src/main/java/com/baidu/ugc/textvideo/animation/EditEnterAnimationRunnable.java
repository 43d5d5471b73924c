/*
 * Animates a view from the rectangle in a Condition into its own laid-out place, using translation
 * and scale that end at identity. If it runs before layout has given the view a position or size,
 * it reposts itself once with ignore set and tries again on a later frame.
 */
package com.baidu.ugc.textvideo.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 进入简易编辑模式的动画
 */
public class EditEnterAnimationRunnable implements Runnable {
    private final Condition from;
    private final View targetView;
    /**
     * When true, a zero window coordinate is accepted and no further retry is posted. A zero
     * measured width or height still makes run return without animating.
     */
    private final boolean ignore;

    public EditEnterAnimationRunnable(Condition from, View targetView) {
        this(from, targetView, false);
    }

    public EditEnterAnimationRunnable(Condition from, View targetView,
                                      boolean ignore) {
        this.from = from;
        this.targetView = targetView;
        this.ignore = ignore;
    }

    @Override
    public void run() {
        // 记录当前playerview  通过记录location + translationX 动画来实现
        int[] playerLocation = new int[2];
        targetView.getLocationInWindow(playerLocation);

        // The view counts as not laid out while either window coordinate is 0 (unless ignore is
        // set) or either measured dimension is 0.
        if ((!ignore && (playerLocation[0] == 0 || playerLocation[1] == 0))
                || targetView.getMeasuredWidth() == 0
                || targetView.getMeasuredHeight() == 0) {
            if (!ignore) {
                // The retry sets ignore, so it gets one more try and then accepts a zero location.
                targetView.post(new EditEnterAnimationRunnable(
                        from, targetView, true));
            }
            return;
        }

        // For example, from.leftInWindow 100 with the view at x 300 starts translationX at -200
        // and animates to 0. A from width of 360 over a measured width of 720 starts scaleX at 0.5
        // and grows it to 1.
        final float translateX = from.leftInWindow - playerLocation[0];
        final float translateY = from.topInWindow - playerLocation[1];
        // 宽度缩放比例
        final float scaleX = from.width * 1.0f / targetView.getMeasuredWidth();
        // 高度缩放比例
        final float scaleY = from.height * 1.0f / targetView.getMeasuredHeight();

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(targetView, "translationX",
                translateX, 0),
                ObjectAnimator.ofFloat(targetView, "translationY", translateY, 0),
                ObjectAnimator.ofFloat(targetView, "scaleX", scaleX, 1.0f),
                ObjectAnimator.ofFloat(targetView, "scaleY", scaleY, 1.0f));
        // Uses the same 200 ms as the exit animation.
        set.setDuration(200);
        set.start();
    }
}
