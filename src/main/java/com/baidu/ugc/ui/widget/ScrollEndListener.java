/*
 * Animator listener that, when an animated tab scroll ends, calls the tab bar's item listener with
 * the scrolled-to tab if the runnable asked for notification.
 */
package com.baidu.ugc.ui.widget;

import android.animation.Animator;

class ScrollEndListener implements Animator.AnimatorListener {
    final ScrollToTabRunnable runnable;

    ScrollEndListener(ScrollToTabRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Reached after the scroll finishes, so the listener sees the tab already centred; the
        // other callbacks do nothing.
        if (runnable.notify && runnable.tabBar.itemClickListener != null){
            runnable.tabBar.itemClickListener.onItemClick(runnable.tab, runnable.tab.getBottomTabEntity());
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
