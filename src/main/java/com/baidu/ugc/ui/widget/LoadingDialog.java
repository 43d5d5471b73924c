/*
 * Modal dialog on a transparent style that shows only a small, endlessly looping Lottie loading
 * animation centred in an otherwise empty frame. The animation plays while the dialog is shown and
 * is cancelled on dismiss, so it does not keep running while hidden.
 */
package com.baidu.ugc.ui.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.utils.UIUtils;

public class LoadingDialog extends Dialog {

    private LottieAnimationView mLoadingProgressBar;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
        FrameLayout rootView = new FrameLayout(context);
        mLoadingProgressBar = new LottieAnimationView(context);
        // A 16 dp square, converted to pixels for this context and centred in the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIUtils.dip2px(context, 16), UIUtils.dip2px(context, 16));
        params.gravity = Gravity.CENTER;
        mLoadingProgressBar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Loops until dismiss cancels it.
        mLoadingProgressBar.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingProgressBar.setDuplicateParentStateEnabled(true);
        rootView.addView(mLoadingProgressBar, params);
        setContentView(rootView);
        // Loaded by file name from the app assets; playback starts only in show.
        mLoadingProgressBar.setAnimation("ugc_red_loading.json");
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show so the animation runs only once the dialog is up.
        mLoadingProgressBar.playAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops the infinite loop.
        mLoadingProgressBar.cancelAnimation();
    }
}
