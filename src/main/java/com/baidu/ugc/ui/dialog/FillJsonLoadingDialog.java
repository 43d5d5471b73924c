/*
 * Full-screen loading dialog with a title, a Lottie animation and a cancel control whose click
 * handler the caller supplies. The content is inflated in the constructor, so the setters work
 * before show(). show() and dismiss() log and swallow any exception instead of throwing, and
 * dismiss() stops the animation first.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.utils.BdLog;

public class FillJsonLoadingDialog extends Dialog {
    private TextView mCancel;
    private TextView mTitleTV;
    private LottieAnimationView mAnimation;

    public FillJsonLoadingDialog(Context context, View.OnClickListener cancelLis) {
        super(context, R.style.GuideDialog);
        // requestWindowFeature has to run before setContentView in init; Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init(cancelLis);
    }

    private void init(View.OnClickListener cancelLis) {
        setContentView(R.layout.fill_json_loading_dialog);
        mCancel = findViewById(R.id.cancel_loading);
        mTitleTV = findViewById(R.id.title_tv);
        mAnimation = findViewById(R.id.ugc_loading_progress_anim);
        mAnimation.setRenderMode(com.airbnb.lottie.RenderMode.HARDWARE);
        mCancel.setOnClickListener(cancelLis);
    }

    public void setmTitleTV(int resid){
        mTitleTV.setText(resid);
    }

    public void changeCancelView(int visibility){
        mCancel.setVisibility(visibility);
    }

    public void setAnimation(String assets){
        mAnimation.setAnimation(assets);
    }

    public void setAnimationViewSize(int width,int height){
        ViewGroup.LayoutParams layoutParams;
        // A no-op when the animation view has no layout params yet.
        if((layoutParams = mAnimation.getLayoutParams()) != null){
            layoutParams.width = width;
            layoutParams.height = height;
            mAnimation.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void show() {
        try{
            super.show();
        }catch (Exception e){
            BdLog.e(e);
        }

    }

    @Override
    public void dismiss() {
        try{
            // The animation is cancelled before the window closes, so it does not keep running
            // after the dialog is gone.
            mAnimation.cancelAnimation();
            super.dismiss();

        }catch (Exception e){
            BdLog.e(e);
        }

    }
}
