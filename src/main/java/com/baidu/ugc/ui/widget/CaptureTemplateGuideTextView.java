/*
 * Shows a one-time guide text that disappears after two seconds or on tap. showGuide reads a
 * persisted flag that defaults to true and clears it on first use, so only the first call ever
 * shows the view and returns true; later calls hide the view and return false.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;

@SuppressLint("AppCompatCustomView")
public class CaptureTemplateGuideTextView extends TextView implements View.OnClickListener {
    private final static String CAPTURE_TEMPLATE_GUIDE = "capture_template_guide";
    public CaptureTemplateGuideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void hideGuide(){
        setVisibility(View.GONE);
    }

    public boolean showGuide(){
        if(PreferenceUtils.getBoolean(CAPTURE_TEMPLATE_GUIDE, true)){
            PreferenceUtils.putBoolean(CAPTURE_TEMPLATE_GUIDE, false);
            setVisibility(View.VISIBLE);
            // The delayed hide runs on the main handler even if hideGuide or a tap has already
            // hidden the view.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            }, 2000);
        }else{
            setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    public CaptureTemplateGuideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
    }
}
