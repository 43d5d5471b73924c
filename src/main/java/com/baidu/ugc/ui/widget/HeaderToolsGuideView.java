/*
 * Shows a one-shot hint under an anchor view, records in preferences that it has been used, and
 * schedules its own hiding on the main handler. The preference is written before the hint appears,
 * so it counts as used even if the view never becomes visible. dismiss always removes the pending
 * hide, so after a tap the timer no longer acts.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;

/**
 * One-time hint that points at the header's more-functions button: shown once per install, lined
 * up under its anchor, hidden after 3 seconds or on tap.
 */
@SuppressLint("AppCompatCustomView")
public class HeaderToolsGuideView extends TextView implements View.OnClickListener {
    private static final String KEY_SHOWN = "header_tools_guide_shown";
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public HeaderToolsGuideView(Context context) {
        this(context, null);
    }

    public HeaderToolsGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderToolsGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /** True when the hint was shown now (it shows once). */
    public boolean show(View anchor) {
        // The stored flag defaults to true, meaning not shown yet. Once it is false, the hint
        // stays GONE and show returns false.
        if (!PreferenceUtils.getBoolean(KEY_SHOWN, true)) {
            setVisibility(View.GONE);
            return false;
        }
        PreferenceUtils.putBoolean(KEY_SHOWN, false);
        if (anchor != null) {
            int[] location = new int[2];
            // Puts the hint's top-left corner at the anchor's left edge and bottom. For example,
            // an anchor at (40, 120) with height 60 places the hint at (40, 180).
            anchor.getLocationInWindow(location);
            setX(location[0]);
            setY(location[1] + anchor.getHeight());
        }
        setVisibility(View.VISIBLE);
        // Hides the hint after 3000 ms unless dismiss runs first.
        MainHandler.getInstance().postDelayed(hideRunnable, 3000);
        return true;
    }

    public boolean showTips(View anchor) {
        return show(anchor);
    }

    public void dismiss() {
        MainHandler.getInstance().removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
    }

    public void hideTips() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
