/*
 * A tappable text bubble: showGuide makes it visible and moves it to the top of its parent's
 * drawing order, and any tap hides it. It keeps no record of having been shown.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The one-time bubble that points at an edit tool (the resolution button): shown by showGuide,
 * gone once tapped.
 */
public class EditToolsGuideView extends TextView implements View.OnClickListener {

    public EditToolsGuideView(Context context) {
        this(context, null);
    }

    public EditToolsGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void showGuide() {
        setVisibility(View.VISIBLE);
        // Raises the bubble above siblings added after it, so it is not covered.
        bringToFront();
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
    }
}
