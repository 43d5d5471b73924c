/*
 * A pointer view drawn from a drawable background, whose touch area is enlarged by 15 dp on every
 * side. Its pressed flag lives only in its own field, because setPressed does not call the View
 * implementation.
 */
package com.baidu.ugc.ui.widget.clip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.baidu.ugc.R;

@SuppressLint("ViewConstructor")
class VideoPointerView extends View {

    private static final int EXTEND_TOUCH_SLOP = 15;
    private final int mExtendTouchSlop;

    private boolean mPressed;

    public VideoPointerView(Context context) {
        super(context);
        mExtendTouchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EXTEND_TOUCH_SLOP, context.getResources().getDisplayMetrics());
        setBackgroundResource(R.drawable.ugc_capture_video_pointer);
    }

    /**
     * getHitRect returns parent coordinates, so x and y must also be in the parent's coordinate
     * space.
     */
    public boolean inInTarget(int x, int y) {
        Rect rect = new Rect();
        getHitRect(rect);
        rect.left -= mExtendTouchSlop;
        rect.right += mExtendTouchSlop;
        rect.top -= mExtendTouchSlop;
        rect.bottom += mExtendTouchSlop;
        return rect.contains(x, y);
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    @Override
    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }
}
