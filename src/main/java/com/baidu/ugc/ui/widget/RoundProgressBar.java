/*
 * Holds an int progress in [0, max] and draws it as an arc over a faint full ring, both with a 3
 * dp stroke inside the padding. setProgress clamps the value and stores it under the object's
 * lock. It then requests a redraw with postInvalidate, which works from any thread, and reports a
 * changed value to the listener on the caller's own thread.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress grows from 0 to max (merge, save and
 * upload progress). A listener hears each changed progress value.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private OnProgressChangeListener onProgressChangeListener;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp converted to pixels by the screen density, for example 9 px at density 3.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A non-positive max is ignored, which keeps the division in onDraw away from zero.
        if (max > 0) {
            this.max = max;
        }
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamps to [0, max]; redraws and tells the listener when the value changed. */
    public void setProgress(int value) {
        int newProgress;
        synchronized (this) {
            // With max 100, -5 becomes 0 and 120 becomes 100. An unchanged value returns early,
            // with no redraw and no callback.
            newProgress = Math.max(0, Math.min(value, max));
            if (newProgress == progress) {
                return;
            }
            progress = newProgress;
        }
        postInvalidate();
        if (onProgressChangeListener != null) {
            onProgressChangeListener.onProgressChanged(newProgress);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.onProgressChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width, so the full stroke stays inside the padded
        // area.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The sweep starts at -90 degrees (the top) and grows in proportion to progress: 25 of 100
        // gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, progressPaint);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }
}
