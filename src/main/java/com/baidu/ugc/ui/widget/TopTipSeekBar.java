/*
 * Adds a floating TextView tip to a seek bar that shows the progress as a percentage and follows
 * the thumb. The bar registers itself with the base class as its own change listener, keeps any
 * caller's listener in seekBarListener, and forwards each callback to it after updating the tip.
 * Every draw moves the tip horizontally, and visibility changes are mirrored to it.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

public class TopTipSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private TextView tipView;

    public TopTipSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Calls super directly because the override below only stores the caller's listener and
        // never registers anything with the base class.
        super.setOnSeekBarChangeListener(this);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipView != null) {
            float x = getX();
            int point = getThumb().getBounds().centerX();
            // This is the thumb centre in parent coordinates minus half the tip width (integer
            // division), so the tip is centred over the thumb when it shares the bar's parent with
            // a layout left of zero. For example, x 10, thumb centre 50 and tip width 41 give 40.
            float left = (x + point) - tipView.getMeasuredWidth() / 2;
            tipView.setTranslationX(left);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tipView != null) {
            // Shows the progress with a percent sign whatever the maximum is, so 37 becomes "37%".
            tipView.setText(getProgress() + "%");
        }
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Replaces only the forwarding target; the bar stays registered as its own listener, so
        // the tip keeps updating.
        seekBarListener = l;
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }
}
