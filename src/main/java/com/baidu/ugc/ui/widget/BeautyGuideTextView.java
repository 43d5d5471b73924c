/*
 * Text bubble that shows a beauty hint only a limited number of times across app runs. The count
 * is kept in shared preferences, while the limit, the text and the display duration come from the
 * SDK's start configuration. Once shown it hides itself after the duration, or earlier when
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
public class BeautyGuideTextView extends TextView implements View.OnClickListener {

    public BeautyGuideTextView(Context context) {
        this(context, null);
    }

    public BeautyGuideTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyGuideTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setBeautyGuideVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean showBeautyTips() {
        // Shows only while hidden and while the stored count is below the configured limit; with a
        // limit of 3 and a stored count of 2 it shows and stores 3, and every later call returns
        // false.
        if (getVisibility() != View.VISIBLE
                && UgcSharedPreferences.getShowBeautyTipsNum()
                < UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.showBeautyTimesGuide()) {
            // The count is written before anything is displayed, so each call that returns true
            // uses up one of the allowed shows.
            UgcSharedPreferences.addShowBeautyTipsNum();
            if (TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.beautyTipsTextGuide())){
                setText(R.string.ugc_beauty_remind);
            } else {
                setText(UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.beautyTipsTextGuide());
            }
            setBeautyGuideVisible(true);
            // Duration in seconds; zero or a negative value falls back to 4, giving a 4000 ms
            // delay before the hide.
            int mTime = UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.getBeautyShowDuration();

            if (mTime <= 0){
                mTime = 4;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    BeautyGuideTextView.this.setBeautyGuideVisible(false);
                }
            }, mTime * 1000);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap hides the hint before the delay runs out.
        setBeautyGuideVisible(false);
    }
}
