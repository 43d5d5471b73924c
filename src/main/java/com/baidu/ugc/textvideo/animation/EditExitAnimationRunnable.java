/*
 * Animates a view out of its current place into the rectangle of a target Condition and tells an
 * OnHideAnimationEndListener when it is done. Once the listener has run, translation and scale are
 * reset so the view is back at identity for its next use. With no target or no view, the listener
 * is told at once and nothing animates.
 */
package com.baidu.ugc.textvideo.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 退出简易编辑模式的动画
 */
public class EditExitAnimationRunnable implements Runnable, Animator.AnimatorListener {

    private final Condition to;
    private final OnHideAnimationEndListener listener;
    private final View fromView;

    public EditExitAnimationRunnable(Condition to, View fromView,
                                     OnHideAnimationEndListener listener) {
        this.to = to;
        this.fromView = fromView;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Skipping the animation still reports completion, so the caller is not left waiting.
        if (to == null || fromView == null) {
            if (listener != null) {
                listener.onHideAnimationEnd();
            }
            return;
        }
        // 记录当前playerview  通过记录location + translationX 动画来实现
        int[] playerLocation = new int[2];
        fromView.getLocationInWindow(playerLocation);

        // This mirrors the enter animation. For example, a target left of 100 with the view at x
        // 300 animates translationX from 0 to -200, and a target width of 360 over a view width of
        // 720 scales from 1 to 0.5.
        final float translateX = to.leftInWindow - playerLocation[0];
        final float translateY = to.topInWindow - playerLocation[1];
        // 宽度缩放比例
        final float scaleX = to.width * 1.0f / fromView.getMeasuredWidth();
        // 高度缩放比例
        final float scaleY = to.height * 1.0f / fromView.getMeasuredHeight();

        final AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        // This object is its own listener, so onAnimationEnd below handles completion.
        set.addListener(this);
        set.playTogether(ObjectAnimator.ofFloat(fromView, "translationX",
                0, translateX),
                ObjectAnimator.ofFloat(fromView, "translationY", 0, translateY),
                ObjectAnimator.ofFloat(fromView, "scaleX", 1.0f, scaleX),
                ObjectAnimator.ofFloat(fromView, "scaleY", 1.0f, scaleY));
        set.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener runs before the transforms are reset, so it sees the view still at its end
        // frame and can hide or swap it first.
        if (listener != null) {
            listener.onHideAnimationEnd();
        }
        fromView.setTranslationX(0);
        fromView.setTranslationY(0);
        fromView.setScaleX(1.0f);
        fromView.setScaleY(1.0f);
    }

    /**
     * Cancelling an Android AnimatorSet also delivers onAnimationEnd, so the listener call and the
     * reset still happen after a cancel.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public interface OnHideAnimationEndListener {
        void onHideAnimationEnd();
    }
}
