/*
 * Shows a dismissable multi-select tip a limited number of times. Eligibility compares the
 * configured show count from the SDK start data with a counter kept by CaptureSpHelper. Showing
 * the tip increments that counter, sets the configured or default text and schedules hiding after
 * the configured number of seconds. Tapping the tip hides it at once.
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
public class MultiSelectModeGuideTextView extends TextView implements View.OnClickListener {
    public MultiSelectModeGuideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectModeGuideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(this);
    }

    public boolean shouldShowGuide(){
        boolean should = false;
        MultiSelectConfig configEntity = UgcSdk.getInstance().getStartData().mMultiConfigEntity;
        // With showCount 2, the tip is allowed while the stored count is 0 or 1 and refused from 2
        // on; a missing config or guide section refuses it.
        if (null != configEntity && configEntity.multiSelectGuide != null && configEntity.multiSelectGuide.showCount > CaptureSpHelper.getMultiselectModeGuideCount()) {
            should = true;
        }
        return should;
    }

    public void showGuide(){
        // Calls made while the tip is already visible do nothing, so they neither count again nor
        // stack hide timers.
        if (this.getVisibility() != View.VISIBLE && shouldShowGuide()){
            setMultiSelectModeGuideVisible(true);
            CaptureSpHelper.incrementMultiselectModeGuideCount();
            MultiSelectConfig configEntity = UgcSdk.getInstance().getStartData().mMultiConfigEntity;
            if (null != configEntity && configEntity.multiSelectGuide != null) {
                setText(configEntity.multiSelectGuide.tipText);
            } else {
                setText(ResUtils.getString(StringIds.ugc_multiselect_mode_guide));
            }
            // showTime is in seconds; 0, a negative value or a missing value falls back to 5, so
            // the hide runs after 5000 ms, while showTime 3 gives 3000 ms.
            int timeS = configEntity != null && configEntity.multiSelectGuide != null ? configEntity.multiSelectGuide.showTime : 0;
            if (timeS <= 0){
                timeS = 5;
            }
            // The delayed hide still runs after the user has tapped the tip away and simply sets
            // GONE again.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMultiSelectModeGuideVisible(false);
                }
            }, timeS * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        setMultiSelectModeGuideVisible(false);
    }

    public void setMultiSelectModeGuideVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden tip takes no layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
