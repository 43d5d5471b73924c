/*
 * A RelativeLayout base with the same construction hooks: each constructor calls initView and,
 * when an AttributeSet is given, initAttributes afterwards, with defStyle 0 for the two-argument
 * form; all hooks are empty here.
 */
package com.baidu.ugc.ui.widget.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MRelativeLayout extends RelativeLayout {
    
    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttributes(attrs, 0);
    }
    
    public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttributes(attrs, defStyle);
    }
    
    public MRelativeLayout(Context context) {
        super(context);
        // Code-only construction has no attributes, so initAttributes is not called on this path
        // and subclasses should not rely on it running.
        initView(context);
    }
    
    protected void initAttributes(AttributeSet attrs, int defStyle) {
    }
    
    protected void initView(Context context) {
    }
    
    public void setDataContext(Object data) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
