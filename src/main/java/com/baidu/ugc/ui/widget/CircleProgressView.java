/*
 * Draws a ring progress indicator: a faint full circle and an opaque white arc that starts at the
 * top and sweeps clockwise in proportion to progress/max. Both strokes are 2 dp, converted with
 * the display density in the constructor, and each setter invalidates so the next draw shows the
 * new value.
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
 * The round download indicator of the music and k-song loading dialogs: a faint circle and an arc
 * from the top that covers progress/max of it.
 */
public class CircleProgressView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults to 100. setMax ignores zero and negative values, so the division in onDraw never
     * has a zero divisor.
     */
    private float max = 100;
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(0x4DFFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    /** Clamped to [0, max]. */
    public void setProgress(float progress) {
        // Clamps against the current max. For example, with max 100, a progress of 150 becomes 100
        // and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the oval is inset by half the stroke to keep the
        // ring from being cut off at the view's edges.
        float half = circlePaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, circlePaint);
        // -90 degrees is the top of the oval. A progress of 25 out of 100 sweeps 90 degrees,
        // ending at the right-hand side.
        canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
    }
}
