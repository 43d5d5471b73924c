/*
 * Builds the guide in code as a vertical stack: a horizontal bubble holding the tip text and a
 * close mark, then a small rectangle beneath whose left margin places it under the target. show,
 * hide, resume and pause share one lazily created ObjectAnimator that moves translationY up 4 dp
 * and back over 1.2 s, repeating forever. resume starts it only while the view is visible; pause
 * cancels it and returns the offset to 0. detach, release and destroy all stop the animation
 * first.
 */
package com.baidu.ugc.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.utils.DensityUtils;

/**
 * First-shoot guide bubble: a tip text with a close mark and an arrow below it. A tap on the close
 * mark hides the guide for the rest of the page (getUserCloseFirstShootGuide); the bubble floats
 * while resumed and stops while paused.
 */
public class FirstlyShootGuideView extends LinearLayout {

    private TextView tipsView;
    private TextView closeView;
    private View arrowView;
    /**
     * Once true, show does nothing. No method of this class sets it back to false.
     */
    private boolean userClosed;
    private ObjectAnimator floatAnimator;

    public FirstlyShootGuideView(Context context) {
        this(context, null);
    }

    public FirstlyShootGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstlyShootGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setBackgroundColor(0xFFFE2C55);
        int padding = DensityUtils.dp(context, 8);
        // The vertical padding is half the horizontal: with 8 dp at the sides, the bubble gets 4
        // dp at top and bottom.
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        bubble.addView(tipsView);
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(padding, 0, 0, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed by the user: stays hidden until the page builds a new guide.
                userClosed = true;
                setVisibility(View.GONE);
            }
        });
        bubble.addView(closeView);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new View(context);
        arrowView.setBackgroundColor(0xFFFE2C55);
        int arrow = DensityUtils.dp(context, 5);
        // The arrow is a plain rectangle twice as wide as it is tall (10 dp by 5 dp) in the
        // bubble's colour.
        addView(arrowView, new LayoutParams(arrow * 2, arrow));
    }

    public void setTipsText(String text) {
        tipsView.setText(text);
    }

    public boolean getUserCloseFirstShootGuide() {
        return userClosed;
    }

    /** Moves the arrow under the bubble; offset in px from the left edge. */
    public void setOffset(int offset) {
        LayoutParams lp = (LayoutParams) arrowView.getLayoutParams();
        // Negative offsets become 0, keeping the arrow at the left edge. Setting the params again
        // requests a new layout.
        lp.leftMargin = Math.max(0, offset);
        arrowView.setLayoutParams(lp);
    }

    public void setArrowOffset(int offset) {
        setOffset(offset);
    }

    public void show() {
        // A guide the user closed stays hidden even when the page asks to show it again.
        if (!userClosed) {
            setVisibility(View.VISIBLE);
            resume();
        }
    }

    public void hide() {
        pause();
        setVisibility(View.GONE);
    }

    public void resume() {
        // Resuming a hidden guide does nothing, so lifecycle callbacks can call resume without
        // making a closed guide move.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (floatAnimator == null) {
            // Built on the first resume and reused afterwards. release sets it back to null, so
            // the next resume builds a new one.
            floatAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, -DensityUtils.dp(getContext(), 4), 0f);
            floatAnimator.setDuration(1200);
            floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Prevents restarting the animation mid-cycle when resume is called twice in a row.
        if (!floatAnimator.isStarted()) {
            floatAnimator.start();
        }
    }

    public void pause() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        // cancel leaves translationY wherever the movement was, so it is reset to put the bubble
        // back at its laid-out position.
        setTranslationY(0f);
    }

    /** Takes the guide off its parent. */
    public void detach() {
        pause();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    public void release() {
        pause();
        floatAnimator = null;
    }

    public void destroy() {
        release();
    }
}
