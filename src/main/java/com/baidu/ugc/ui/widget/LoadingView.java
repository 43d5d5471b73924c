/*
 * Centres a LottieAnimationView that loops forever, and ties its playback to this view's
 * visibility through the setVisibility override. The failure listener writes load errors to the
 * log.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * The loading spinner of lists and panels: a looping Lottie animation (an asset named by
 * setAnimation) that plays while the view is shown and stops when it is hidden.
 */
public class LoadingView extends FrameLayout {
    private LottieAnimationView animationView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationView = new LottieAnimationView(context);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setFailureListener(e -> Log.w("LoadingView", e));
        addView(animationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Plays the Lottie animation of the given asset, e.g. "ai_music_load.json". */
    public void setAnimation(String assetName) {
        animationView.setAnimation(assetName);
        // Starts at once only when already visible; otherwise the next setVisibility(VISIBLE)
        // starts it.
        if (getVisibility() == View.VISIBLE) {
            animationView.playAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Guards calls made before the constructor has created animationView.
        if (animationView == null) {
            return;
        }
        // Only VISIBLE plays. INVISIBLE and GONE both cancel the looping animation.
        if (visibility == View.VISIBLE) {
            animationView.playAnimation();
        } else {
            animationView.cancelAnimation();
        }
    }

}
