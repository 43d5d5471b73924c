/*
 * Shows the scanned photo with a tick animation once a family scan has succeeded, hiding the
 * status icon while it plays; TickAnimatorListener then restores the icon and opens the next page
 * with the same path.
 */
package com.baidu.ugc.ui.activity;

import android.view.View;

class ShowResultRunnable implements Runnable{
    final UgcFamilyScanningActivity activity;
    final String path;

    ShowResultRunnable(UgcFamilyScanningActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.showPhoto(path);
        activity.tickAnimation.setAnimation("family_scan_tick_lottie.json");
        activity.tickAnimation.playAnimation();
        activity.tickAnimation.setVisibility(View.VISIBLE);
        activity.scanStatusView.setVisibility(View.GONE);
        activity.tickAnimation.addAnimatorListener(new TickAnimatorListener(this));
    }
}
