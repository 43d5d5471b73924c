/*
 * Subclasses LottieAnimationView only to forward its attribute-set and style constructors, adding
 * no behavior, so it can be inflated from layouts.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class ApsLottieAnimationView extends LottieAnimationView {
    public ApsLottieAnimationView(Context context, AttributeSet attr){
        super(context,attr);
    }

    public ApsLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
