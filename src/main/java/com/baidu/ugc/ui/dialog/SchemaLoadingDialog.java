/*
 * Full-screen, title-less loading dialog showing a Lottie animation, a title and a cancel text.
 * The cancel click goes to the listener given to the constructor. Callers can swap the animation
 * asset, resize it, and change margins on the three views. The margin setters cast layout params
 * to LinearLayout.LayoutParams, so in loading_dialog these views must sit inside a LinearLayout.
 * dismiss stops the animation before closing the window.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.utils.BdLog;

public class SchemaLoadingDialog extends Dialog {

    private TextView mTitleTV;

    private TextView mCancel;

    private LottieAnimationView mAnimation;

    public SchemaLoadingDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.GuideDialog);// 这里修改主题样式
        // Android requires window features to be requested before content is set, so this runs
        // before init calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init(onClickListener);
    }

    private void init(final View.OnClickListener onClickListener) {
        setContentView(R.layout.loading_dialog);
        mCancel = (TextView) findViewById(R.id.cancel_loading);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mAnimation = (LottieAnimationView) findViewById(R.id.ugc_loading_progress_anim);
        mAnimation.setRenderMode(com.airbnb.lottie.RenderMode.HARDWARE);
        // Only the constructor's listener handles the click; nothing here dismisses the dialog on
        // cancel.
        mCancel.setOnClickListener(onClickListener);
    }

    /**
     * pResId must be a valid string resource, or setText throws.
     */
    public void setmTitleTV(int pResId) {
        mTitleTV.setText(pResId);
    }

    public void changeCancelView(final int pVisibility) {
        mCancel.setVisibility(pVisibility);
    }

    /**
     * The string goes to LottieAnimationView.setAnimation, which loads it as an asset name;
     * playback starts at once.
     */
    public void setAnimation(final String videoPath) {
        mAnimation.setAnimation(videoPath);
        mAnimation.playAnimation();
    }

    public void setAnimationViewSize(int width, int height) {
        ViewGroup.LayoutParams params = mAnimation.getLayoutParams();
        // With no layout params the resize is skipped silently.
        if (params != null) {
            params.width = width;
            params.height = height;
            mAnimation.setLayoutParams(params);
        }
    }

    /**
     * Arguments run top, left, right, bottom, unlike Android's usual left, top, right, bottom
     * order; the cast throws if the parent is not a LinearLayout.
     */
    public void setAnimationViewMargin(int top, int left, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAnimation.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        mAnimation.setLayoutParams(layoutParams);
    }

    public void setTitleTVMargin(int top, int left, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleTV.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        mTitleTV.setLayoutParams(layoutParams);
    }

    public void setCancelMargin(int top, int left, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCancel.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        mCancel.setLayoutParams(layoutParams);
    }

    /**
     * The animation is cancelled before the window closes; any exception is logged and not
     * rethrown.
     */
    @Override
    public void dismiss() {
        try {
            mAnimation.cancelAnimation();
            super.dismiss();
        } catch (Exception e) {
            BdLog.e(e);
        }
    }
}
