/*
 * A horizontal row of dots for a countdown: showPoints or setPoint rebuilds the row with one
 * ds16-sized dot per count, and startAnimation fades the dots out one at a time from the right.
 * Each fade lasts one second, and its end callback starts a fade on the next child to the left, so
 * the chain is driven by animation callbacks rather than a loop. The started flag gates
 * startAnimation; both dot builders set it to true, so setStart(false) must come before
 * startAnimation can begin the chain.
 */
package com.baidu.ugc.ui.widget.lyrics.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.baidu.ugc.resources2.Dimens;
import com.baidu.ugc.resources2.DrawableRes;
import com.baidu.ugc.utils.ResUtils;

/**
 * 动画控件
 */
public class KSongCountDown extends LinearLayout {

    /**
     * Kept to create dot views later in setPoint and showPoints.
     */
    private Context context;

    public KSongCountDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongCountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.LEFT);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds only the most recent fade, so pauseAnimation acts on whichever dot is fading now.
     */
    private ObjectAnimator animator;

    /**
     * While true, startAnimation returns at once.
     */
    private boolean started = false;

    // 逐个淡出圆点，结束后继续处理前一个
    private void fadeOutPoint(final View point, final int index) {
        // Animates the view's alpha property from fully opaque to invisible.
        animator = ObjectAnimator.ofFloat(point, "alpha", 1.0f, 0.0f);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Trace with three dots: startAnimation fades child 2 with index 2; its end fades
                // child 3-2=1 with index 3, then child 0 with index 4, and since 4 > 3 the chain
                // stops. Children are recounted on every end, so removing dots mid-chain changes
                // which child comes next.
                int count = getChildCount();
                if (count > 0 && index <= count) {
                    View p = getChildAt(count - index);
                    fadeOutPoint(p, index + 1);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setPoint(int index) {
        removeAllViews();
        started = true;
        // Adds index dots, each a ds16 square with a ds12 left margin; zero or a negative value
        // leaves the row empty.
        for (int i = 0; i < index; i++) {
            LinearLayout.LayoutParams params = new LayoutParams(ResUtils.getDimensionPixelOffset(Dimens.ds16), ResUtils.getDimensionPixelOffset(Dimens.ds16));
            View p = new View(context);
            p.setBackgroundResource(DrawableRes.shape_remide_point);
            params.leftMargin = ResUtils.getDimensionPixelOffset(Dimens.ds12);
            p.setLayoutParams(params);
            addView(p);
        }
    }

    /**
     * Builds the dots the same way as setPoint.
     */
    public void showPoints(int count, boolean start) {
        removeAllViews();
        started = true;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LayoutParams(ResUtils.getDimensionPixelOffset(Dimens.ds16), ResUtils.getDimensionPixelOffset(Dimens.ds16));
            View p = new View(context);
            p.setBackgroundResource(DrawableRes.shape_remide_point);
            params.leftMargin = ResUtils.getDimensionPixelOffset(Dimens.ds12);
            p.setLayoutParams(params);
            addView(p);
        }
    }

    /**
     * Removes the dots but leaves started as it was.
     */
    public void clearPoints() {
        removeAllViews();
    }

    public void startAnimation() {
        if (started) {
            return;
        }
        // Set before the chain begins, so repeated calls do not start a second chain.
        started = true;
        int count = getChildCount();
        if (count > 0) {
            View p = getChildAt(count - 1);
            // Begins at the rightmost dot; index 2 makes the first end callback pick the child
            // second from the right.
            fadeOutPoint(p, 2);
        }
    }

    public void pauseAnimation() {
        // Pausing freezes the current fade, and the chain does not advance while it stays paused.
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    /**
     * Lets callers clear started so that startAnimation can run after showPoints or setPoint.
     */
    public void setStart(boolean start) {
        this.started = start;
    }
}
