/*
 * Text bubble that tells the user the auto-repair switch was turned on or off, and rations these
 * hints through two counters in shared preferences, one for each state. A call records the show,
 * picks the matching text, shows the bubble and hides it after four seconds; a tap hides it
 * sooner. Unlike a check on current visibility, only the stored counters decide whether it shows.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SpUtils;

@SuppressLint("AppCompatCustomView")
public class KSongRepairGuideTextView extends TextView implements View.OnClickListener {
    /**
     * Preference keys for the per-state show counters.
     */
    public static final String AUTO_REPAIR_OPEN_TIPS =  "auto_repair_open_tips";
    public static final String AUTO_REPAIR_CLOSE_TIPS =  "auto_repair_close_tips";

    public KSongRepairGuideTextView(Context context) {
        this(context, null);
    }

    public KSongRepairGuideTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongRepairGuideTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setGuideVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param isOn 当前的控件状态
     * @return true完成该事件
     */
    public boolean showRepairTips(boolean isOn) {
        // The turned-on tip shows only once: a stored 0 is written as 1 and shown, and any later
        // value returns false.
        if (isOn) {
            int num = SpUtils.getInt(AUTO_REPAIR_OPEN_TIPS, 0);
            if (num > 0) {
                return false;
            } else {
                SpUtils.putInt(AUTO_REPAIR_OPEN_TIPS, num+1);
            }
        } else {
            int num = SpUtils.getInt(AUTO_REPAIR_CLOSE_TIPS, 0);
            // The turned-off tip passes at counts 0, 1 and 2, so it shows three times; at 3 it
            // returns false.
            if (num > 2) {
                return false;
            } else {
                // Stored before display, so each pass uses up one show.
                SpUtils.putInt(AUTO_REPAIR_CLOSE_TIPS, num+1);
            }
        }
        if (isOn){
            setText(ResourceReader.getString(R.string.ugc_auto_repair_open_tips));
        } else {
            setText(ResourceReader.getString(R.string.ugc_auto_repair_close_tips));
        }
        setGuideVisible(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KSongRepairGuideTextView.this.setGuideVisible(false);
            }
        }, 4000);
        return true;
    }

    @Override
    public void onClick(View v) {
        // A tap hides the tip before the timer.
        setGuideVisible(false);
    }
}
