/*
 * Shows a centered, vertical white panel with a Lottie loading animation read from a JSON asset,
 * and ties that animation to visibility: setVisibility plays it when shown and pauses it
 * otherwise.
 */
package com.baidu.ugc.feature.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.ui.widget.MLinearLayout;

public class ScanLoadingView extends MLinearLayout<Void> {
    private static String animationFile = "ugc_local_music_loading.json";
    private LottieAnimationView lottieView;

    public ScanLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScanLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.ugc_scan_loading_view_layout;
    }

    @Override
    protected void initData() {
    }

    /**
     * Starts the animation once setup is done; playAnimation here depends on lottieView having
     * been assigned by initView first.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setBackgroundResource(ColorRes.white);
        if (lottieView != null && lottieView.isAnimating()){
            lottieView.pauseAnimation();
        }
        lottieView.playAnimation();
    }

    @Override
    protected void initView() {
        super.initView();
        // The animation file is only set here; init and setVisibility start it.
        lottieView = findViewById(ViewIds.ugc_scan_loading_animation_view);
        TextView tip = findViewById(ViewIds.ugc_scan_loading_tip);
        lottieView.setAnimation(animationFile);
    }

    /**
     * Pausing rather than cancelling keeps the current frame, so showing the view again resumes
     * from there.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            lottieView.playAnimation();
        } else {
            lottieView.pauseAnimation();
        }
        super.setVisibility(visibility);
    }

}
