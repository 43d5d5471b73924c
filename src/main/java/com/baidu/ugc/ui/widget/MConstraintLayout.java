/*
 * Subclasses ConstraintLayout without adding behaviour: each constructor passes its arguments
 * unchanged to the matching parent constructor, so the view inflates from XML and behaves exactly
 * like ConstraintLayout.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The root layout of the capture and preview screens and of the song dialogs.
 */
public class MConstraintLayout extends ConstraintLayout {

    public MConstraintLayout(Context context) {
        super(context);
    }

    public MConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
