/*
 * A LinearLayoutManager whose horizontal scrolling stays off until setScrollEnabled(true). Even
 * then, the superclass must also allow horizontal scrolling; vertical scrolling is unchanged.
 */
package com.baidu.ugc.capture.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollControlLayoutManager extends LinearLayoutManager {

    private boolean scrollEnable = false;


    public ScrollControlLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enable) {
        scrollEnable = enable;
    }


    @Override
    public boolean canScrollHorizontally() {
        //获取原来的值
        boolean superResult = super.canScrollHorizontally();
        return scrollEnable && superResult;
    }
}
