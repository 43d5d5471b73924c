/*
 * Shows an indefinite loading state in a transparent dialog, built in code from a column of close
 * mark, Lottie animation, message and percent line. The animation loops while the dialog is shown
 * and stops when it is dismissed. The close mark appears only when a cancel listener is given and
 * calls that listener directly. Several setters adjust size, margins and padding of the parts
 * before or after showing.
 */
package com.baidu.ugc.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.utils.UIUtils;

/**
 * Loading dialog with a Lottie animation, a message and a progress line; with a cancel listener
 * it also shows a close mark that calls it. The animation's size and margins, the text margins and
 * the content padding can be set for each use.
 */
public class LoadingDialog extends Dialog {

    private final LinearLayout contentView;
    private final LottieAnimationView animationView;
    private final TextView messageView;
    private final TextView progressView;
    private final TextView closeView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, View.OnClickListener cancelListener) {
        // The transparent style leaves only the content's own views visible.
        super(context, R.style.TransparentDialog);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        // With no listener the close mark is removed from layout entirely.
        closeView.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(cancelListener);
        contentView.addView(closeView);
        animationView = new LottieAnimationView(context);
        // Loops until dismiss cancels it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        // Animation defaults to 40 dp square.
        int size = UIUtils.dip2px(context, 40);
        contentView.addView(animationView, new LinearLayout.LayoutParams(size, size));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // The message takes no space until one of the setMessage calls sets text.
        messageView.setVisibility(View.GONE);
        contentView.addView(messageView);
        progressView = new TextView(context);
        progressView.setTextColor(Color.WHITE);
        contentView.addView(progressView);
        setContentView(contentView);
        // The default asset is only loaded here; play starts in show.
        animationView.setAnimation("ugc_red_loading.json");
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * setMessageRes and setTipText are both the same as setMessage(int).
     */
    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    public void setMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setTipText(int resId) {
        setMessage(resId);
    }

    /** Progress in percent, shown as "n%". */
    public void setProgress(int percent) {
        // The value is not clamped, so 150 shows "150%".
        progressView.setText(percent + "%");
    }

    public void setProgressVisibility(int visibility) {
        progressView.setVisibility(visibility);
    }

    public void setAnimationSize(int width, int height) {
        // The cast holds because the view was added with LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) animationView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        animationView.setLayoutParams(lp);
    }

    public void setAnimationMargin(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) animationView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        animationView.setLayoutParams(lp);
    }

    public void setTipMargin(int left, int top, int right, int bottom) {
        // The message was added without params, and LinearLayout gave it its own LayoutParams
        // type, so the cast holds.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        messageView.setLayoutParams(lp);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
    }

    /** Replaces the animation with the named asset and plays it. */
    public void playAnimation(String assetName) {
        // Plays at once even if the dialog is not showing; show and dismiss still start and stop
        // it.
        animationView.setAnimation(assetName);
        animationView.playAnimation();
    }

    @Override
    public void show() {
        super.show();
        // Starts after the window is up; each show restarts the loop.
        animationView.playAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the looping animation once the dialog is hidden.
        animationView.cancelAnimation();
    }
}
