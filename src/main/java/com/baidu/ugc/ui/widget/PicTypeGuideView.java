/*
 * Shows a TextView hint that showGuide positions, fills and makes visible, then hides after 3000
 * ms through a runnable posted on the shared main handler. Every way of hiding (the timer, a tap,
 * and the hideGuide and dismiss aliases) ends in hide, which cancels the pending runnable before
 * setting GONE.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.utils.MainHandler;

/**
 * Hint of the photo tab ("tap to take a photo"): shown with a text at a gravity and vertical
 * offset, hidden after 3 seconds, on tap or when the tab changes.
 */
@SuppressLint("AppCompatCustomView")
public class PicTypeGuideView extends TextView implements View.OnClickListener {
    /**
     * A single instance, so removeCallbacks can match the one that was posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PicTypeGuideView(Context context) {
        this(context, null);
    }

    public PicTypeGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicTypeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void showGuide(int gravity, int offsetY, String text) {
        setGravity(gravity);
        // offsetY is applied as a translation, so it moves the drawn view without changing its
        // layout; a negative value moves it up.
        setTranslationY(offsetY);
        setText(text);
        setVisibility(View.VISIBLE);
        // Cancelling first means a repeated showGuide restarts the 3-second timer, and an older
        // timer cannot hide the new text early.
        MainHandler.getInstance().removeCallbacks(hideRunnable);
        MainHandler.getInstance().postDelayed(hideRunnable, 3000);
    }

    public void hide() {
        MainHandler.getInstance().removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
    }

    public void hideGuide() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
