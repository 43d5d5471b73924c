/*
 * Inflates a round merge-progress view into a parent container and updates its progress and tip
 * text. setProgress and setTipsText do nothing until attachProgressView has run, because the bar
 * and the text view are still null.
 */
package com.baidu.ugc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.ui.widget.RoundProgressBar;

public class MergeProgressController {

    private ViewGroup  container;
    private View       progressView;
    private RoundProgressBar progressBar;
    private TextView   tipsText;

    public MergeProgressController(ViewGroup parent) {
        this.container = parent;
    }

    public void removeProgressView() {
        if (container == null) return;
        if (progressView != null) container.removeView(progressView);
    }

    public void setProgress(int newProgress) {
        if (progressBar != null) {
            // Skips the call when the value is unchanged.
            if (progressBar.getProgress() != newProgress)
                progressBar.setProgress(newProgress);
        }
    }

    public void setTipsText(int tipsResId) {
        // Resource ids of 0 or less are ignored.
        if (tipsText != null && tipsResId > 0)
            tipsText.setText(tipsResId);
    }

    /**
     * Removes the view from any earlier call first, so the container holds only one view from this
     * controller; with a maximum of 100, progress reads as percent.
     */
    public void attachProgressView() {
        if (container == null)
            return;
        if (progressView != null)
            container.removeView(progressView);

        progressView = LayoutInflater.from(container.getContext()).inflate(LayoutIds.widget_merge_video_progress_view, container, false);
        container.addView(progressView);
        progressBar = (RoundProgressBar) progressView.findViewById(ViewIds.progress_bar);
        tipsText = (TextView) progressView.findViewById(ViewIds.tips_tv);

        progressBar.setMax(100);
    }
}
