/*
 * Text bubble that shows an effects hint a limited number of times across app runs. The count is
 * kept in shared preferences, and the limit, the text and the duration come from the same start
 * configuration entity used for the beauty hint. It hides itself after the duration or when
 * tapped.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;

@SuppressLint("AppCompatCustomView")
public class EffectGuideTextView extends TextView implements View.OnClickListener {

    public EffectGuideTextView(Context context) {
        this(context, null);
    }

    public EffectGuideTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectGuideTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setBeautyGuideVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean showEffectTips() {
        // Shows only while hidden and while the stored count is below the configured effect limit;
        // with a limit of 2 the first two calls that find it hidden show it, and later calls
        // return false.
        if (getVisibility() != View.VISIBLE
                && UgcSharedPreferences.getShowEffectTipsNum()
                < UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.showEffectTimesGuide()) {
            // Counted before anything is displayed, so each true return uses up one show.
            UgcSharedPreferences.addShowEffectTipsNum();
            // An empty configured text falls back to the built-in effect reminder string.
            if (TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.effectTipsTextGuide())){
                setText(R.string.ugc_effect_remind);
            } else {
                setText(UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.effectTipsTextGuide());
            }
            setBeautyGuideVisible(true);
            // Seconds; zero or negative becomes 4, giving a 4000 ms delay before the hide.
            int mTime = UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.getEffectShowDuration();

            if (mTime <= 0){
                mTime = 4;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    EffectGuideTextView.this.setBeautyGuideVisible(false);
                }
            }, mTime * 1000);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap dismisses the hint before the timer.
        setBeautyGuideVisible(false);
    }
}
