/*
 * Scrolls the tab bar's container so the given tab's middle lines up with centerX, either at once
 * or through the bar's shared 250 ms animator, and notifies the item listener when asked.
 */
package com.baidu.ugc.ui.widget;

import android.animation.ValueAnimator;

class ScrollToTabRunnable implements Runnable {
    final CaptureBottomTab tab;
    final CaptureBottomTabBar tabBar;
    final boolean animate;
    final boolean notify;

    ScrollToTabRunnable(CaptureBottomTabBar tabBar, CaptureBottomTab tab, boolean animate, boolean notify) {
        this.tabBar = tabBar;
        this.tab = tab;
        this.animate = animate;
        this.notify = notify;
    }

    @Override
    public void run() {
        // tab.getX() is in the container's coordinates, so scrollX is the signed offset of the
        // tab's middle from centerX, truncated to an int; a tab at x 600 and 200 wide with centerX
        // 540 gives 700 - 540 = 160.
        float tabMiddleX = tab.getX() + tab.getWidth() * 1.0f / 2;
        int scrollX;
        if (tabMiddleX > tabBar.centerX) {
            scrollX = (int) (tabMiddleX - tabBar.centerX);
        }
        else {
            scrollX = -(int)(tabBar.centerX - tabMiddleX);
        }

        if (!animate) {
            tabBar.tabContainer.scrollTo(scrollX, 0);
            if (notify && tabBar.itemClickListener != null) {
                tabBar.itemClickListener.onItemClick(tab, tab.getBottomTabEntity());
            }
            return;
        }

        int start = tabBar.tabContainer.getScrollX();
        // end is not a target position but start minus the target; ScrollUpdateListener scales it
        // by the fraction and subtracts it from start.
        int end = start - scrollX;

        if (tabBar.scrollAnimator == null) {
            tabBar.scrollAnimator = ValueAnimator.ofInt(0, 1).setDuration(250);
        }
        // The old listeners are removed so only this request drives the animator; if it is already
        // running it is not restarted, and the new listeners take over at its current fraction.
        tabBar.scrollAnimator.removeAllUpdateListeners();
        tabBar.scrollAnimator.removeAllListeners();
        tabBar.scrollAnimator.addUpdateListener(new ScrollUpdateListener(this, start, end));
        tabBar.scrollAnimator.addListener(new ScrollEndListener(this));
        if (!tabBar.scrollAnimator.isStarted()) {
            tabBar.scrollAnimator.start();
        }
    }
}
