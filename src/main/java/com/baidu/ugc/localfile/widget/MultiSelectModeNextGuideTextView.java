/*
 * Applies the same show-limit and timed-hide mechanism to the multi-select "next" tip, driven by
 * the multiSelectNextGuide section of the start config and its own counter, so the two tips are
 * counted separately.
 */
package com.baidu.ugc.localfile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MultiSelectConfig;
import com.baidu.ugc.colorres.StringIds;
import com.baidu.ugc.utils.ResUtils;

@SuppressLint("AppCompatCustomView")
public class MultiSelectModeNextGuideTextView extends TextView implements View.OnClickListener{
    public MultiSelectModeNextGuideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectModeNextGuideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(this);
    }

    public boolean shouldShowGuide(){
        boolean should = false;
        MultiSelectConfig configEntity = UgcSdk.getInstance().getStartData().mMultiConfigEntity;
        // Eligible only while the stored next-guide count is below the configured showCount, so
        // showCount 1 allows a single showing; without a config there is no tip.
        if (null != configEntity && configEntity.multiSelectNextGuide != null && configEntity.multiSelectNextGuide.showCount > CaptureSpHelper.getMultiselectModeNextGuideCount()) {
            should = true;
        }
        return should;
    }

    public void showGuide(){
        // Visibility is checked first, so repeated calls while the tip is shown neither raise the
        // counter nor post more hide timers.
        if (this.getVisibility() != View.VISIBLE && shouldShowGuide()){
            setMultiSelectModeNextGuideVisible(true);
            // The count rises when the tip is shown, not when it is dismissed.
            CaptureSpHelper.incrementMultiselectModeNextGuideCount();
            MultiSelectConfig configEntity = UgcSdk.getInstance().getStartData().mMultiConfigEntity;
            if (null != configEntity && configEntity.multiSelectNextGuide  != null) {
                setText(configEntity.multiSelectNextGuide.tipText);
            } else {
                setText(ResUtils.getString(StringIds.ugc_multiselect_mode_next_guide));
            }
            // The duration is in seconds, defaults to 5 when zero, negative or absent, and is
            // multiplied by 1000 for postDelayed.
            int timeS = configEntity != null && configEntity.multiSelectNextGuide  != null ? configEntity.multiSelectNextGuide.showTime : 0;
            if (timeS <= 0){
                timeS = 5;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMultiSelectModeNextGuideVisible(false);
                }
            }, timeS * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap hides the tip early; the posted hide later sets GONE again with no further effect.
        setMultiSelectModeNextGuideVisible(false);
    }

    public void setMultiSelectModeNextGuideVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
