/*
 * Listens to the success tick animation started by ShowResultRunnable. Only the end of the
 * animation acts: it hides the tick, shows the status icon again and opens the next page with the
 * scanned photo path, while start, cancel and repeat do nothing.
 */
package com.baidu.ugc.ui.activity;

import android.animation.Animator;
import android.view.View;

class TickAnimatorListener implements Animator.AnimatorListener{
    final ShowResultRunnable showResultRunnable;

    TickAnimatorListener(ShowResultRunnable showResultRunnable) {
        this.showResultRunnable = showResultRunnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        showResultRunnable.activity.tickAnimation.setVisibility(View.GONE);
        showResultRunnable.activity.scanStatusView.setVisibility(View.VISIBLE);
        showResultRunnable.activity.openNextPage(showResultRunnable.path);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }
}
