/*
 * Drives each frame of an animated tab scroll from the animator's fraction.
 */
package com.baidu.ugc.ui.widget;

import android.animation.ValueAnimator;

class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ScrollToTabRunnable runnable;
    final int startScrollX;
    final int endScrollX;

    ScrollUpdateListener(ScrollToTabRunnable runnable, int startScrollX, int endScrollX) {
        this.runnable = runnable;
        this.startScrollX = startScrollX;
        this.endScrollX = endScrollX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The position is start minus endScrollX times the fraction, going from startScrollX at 0
        // to the target at 1; with start 100 and target 300, endScrollX is -200 and a fraction of
        // 0.5 gives 200.
        runnable.tabBar.tabContainer.scrollTo((int) (startScrollX - endScrollX * valueAnimator.getAnimatedFraction()), 0);
    }
}
