/*
 * Shows a dialog with a cancel button and a Lottie progress animation while a LoadTask runs, and
 * closes itself when the task reports completion or failure. The task drives it through the
 * TaskListener callbacks, which set outcome flags that callers read back through isDone and
 * isLoading. Each close goes through isActivityAlive, so the dialog only dismisses while it is
 * showing over an Activity that is neither finishing nor destroyed. Dismissing stops the animation
 * and drops the context, after which isActivityAlive returns false and later callbacks close
 * nothing.
 */
package com.baidu.ugc.browser.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.browser.IdResources;
import com.baidu.ugc.browser.LayoutResources;
import com.baidu.ugc.browser.StyleIds;
import com.baidu.ugc.browser.task.LoadTask;
import com.baidu.ugc.browser.task.TaskListener;

public class LoadingDialog extends Dialog implements TaskListener {
    private Context context;
    private TextView cancelView;
    private LottieAnimationView progressView;

    private boolean done = false;
    private boolean loading = false;
    public LoadTask loader;

    public LoadingDialog(Context context, View.OnClickListener listener) {
        super(context, StyleIds.GuideDialog);

        this.context = context;
        initViews(listener);
    }

    /**
     * Returns false for a non-Activity context, including the null left behind by dismiss, and
     * also when the dialog is not showing, so it doubles as a showing check.
     */
    private boolean isActivityAlive() {
        if (!(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        return !(!isShowing() || activity.isDestroyed() || activity.isFinishing());
    }

    private void initViews(View.OnClickListener listener) {
        setContentView(LayoutResources.scheme_loading_dialog);
        cancelView = (TextView) findViewById(IdResources.cancel_loading);
        progressView = (LottieAnimationView) findViewById(IdResources.ugc_loading_progress_anim);
        // With no listener supplied, cancel just closes the dialog; a supplied listener replaces
        // that behavior entirely, so closing is then up to that listener.
        if (listener == null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActivityAlive()) {
                        dismiss();
                    }
                }
            });
        } else {
            cancelView.setOnClickListener(listener);
        }
    }

    @Override
    public void onProgressUpdated(LoadTask task, float progress) {

    }

    @Override
    public void onFailed(LoadTask task) {
        loading = true;
        // The failed task is kept in the public loader field so callers can inspect it.
        this.loader = task;
        if (isActivityAlive()) {
            dismiss();
        }
    }

    @Override
    public void onCompleted(LoadTask task) {
        done = true;
        loading = false;
        if (isActivityAlive()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The animation is stopped before the window goes away; clearing this class's context
        // afterwards drops its Activity reference and makes isActivityAlive return false from then
        // on.
        progressView.cancelAnimation();
        super.dismiss();
        context = null;
    }

    @Override
    public void onProgressChanged(LoadTask task, float progress) {

    }

    public boolean isDone() {
        return done;
    }

    public boolean isLoading() {
        return loading;
    }
}
