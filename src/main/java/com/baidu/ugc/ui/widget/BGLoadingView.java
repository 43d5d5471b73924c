/*
 * Shows a loading panel with a looping Lottie progress animation, a title and a cancel button. It
 * builds on MLinearLayout, using the layout from getLayoutResId and the views looked up in
 * bindViews. Making the view visible plays the animation, and any other visibility cancels it;
 * restartLoadingAnimation and setAnimation also start it. The setters below act on the views found
 * in bindViews, so they depend on it having run.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.ViewIds;

public class BGLoadingView extends MLinearLayout<Void> {
    private TextView cancelView;
    private TextView titleView;
    private LottieAnimationView progressView;

    public BGLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BGLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void restartLoadingAnimation(Context context) {
        super.restartLoadingAnimation(context);
        // Does nothing until bindViews has assigned progressView; a running animation is cancelled
        // before it is played again.
        if(progressView == null){
            return;
        }
        if(progressView.isAnimating()){
            progressView.cancelAnimation();
        }
        progressView.playAnimation();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.cancelView = (TextView) findViewById(ViewIds.cancel_loading);
        this.titleView = (TextView) findViewById(ViewIds.title_tv);
        this.progressView = (LottieAnimationView) findViewById(ViewIds.ugc_loading_progress_anim);
        // Looping keeps the progress animation repeating for as long as the panel is shown.
        this.progressView.loop(true);

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.ugc_bg_loadingview_layout;
    }

    public void setCancelVisibility(int visibility) {
        cancelView.setVisibility(visibility);
    }

    public void setProgressMargin(int top, int left, int right, int bottom) {
        // The cast needs the progress view's parent to give it LinearLayout params, or a
        // ClassCastException is thrown; the same holds for the title view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressView.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        ((AppCompatImageView)progressView).setLayoutParams(layoutParams);
    }

    public void setTitleMargin(int top, int left, int right, int bottom){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        titleView.setLayoutParams(layoutParams);
    }

    public void setAnimation(String animationName){
        // Loads the animation asset named by the argument and starts it at once, even while the
        // panel is hidden.
        progressView.setAnimation(animationName);
        progressView.playAnimation();
    }

    /**
     * Unlike the other setters, this one does nothing when bindViews has not run.
     */
    public void setCancelClickListener(OnClickListener onClickListener){
        if(cancelView != null){
            cancelView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE){
            progressView.playAnimation();
        }else {
            progressView.cancelAnimation();
        }
        super.setVisibility(visibility);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setmTitleTV(int mTitleTV) {
        titleView.setText(mTitleTV);
    }

}
