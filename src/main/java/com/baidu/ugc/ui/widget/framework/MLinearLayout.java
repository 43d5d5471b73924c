/*
 * A LinearLayout base whose constructors call the overridable hooks initView and then
 * initAttributes, so subclasses can set up child views before reading XML attributes; every hook
 * here has an empty body.
 */
package com.baidu.ugc.ui.widget.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MLinearLayout extends LinearLayout {

    public MLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttributes(attrs, 0);
    }

    public MLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttributes(attrs, defStyle);
    }

    protected void initAttributes(AttributeSet attrs, int defStyle) {
    }

    protected void initView(Context context) {
    }

    /**
     * Empty hook that subclasses override to push a bound data object into their views.
     */
    public void setDataContext(Object data) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
