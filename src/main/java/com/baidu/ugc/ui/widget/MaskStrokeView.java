/*
 * Draws nothing but a rounded-rectangle outline over its whole bounds, with stroke width and
 * corner radius fixed in dp and converted to pixels once at construction. onDraw recomputes the
 * rectangle from the current size on every pass, so the frame follows any resize without extra
 * bookkeeping.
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
 * The selection frame of a sticker cell: a rounded stroke drawn over the cell's picture (the
 * picture's corners are rounded by 8dp, the frame follows them). The sticker adapters show it for
 * the selected cell and hide it for the others.
 */
public class MaskStrokeView extends View {

    private static final int DEFAULT_STROKE_COLOR = Color.WHITE;
    private static final float DEFAULT_STROKE_DP = 2f;
    private static final float DEFAULT_RADIUS_DP = 8f;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF strokeRect = new RectF();
    /**
     * In pixels, set once in the constructor from the dp default.
     */
    private float cornerRadius;

    public MaskStrokeView(Context context) {
        this(context, null);
    }

    public MaskStrokeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskStrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: at density 3 the stroke becomes 6 px wide and the corner radius 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(DEFAULT_STROKE_COLOR);
        strokePaint.setStrokeWidth(DEFAULT_STROKE_DP * density);
        cornerRadius = DEFAULT_RADIUS_DP * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle's edge, so it is inset by half its width to stay
        // inside the view.
        float half = strokePaint.getStrokeWidth() / 2f;
        // Example: a 6 px stroke on a 100 x 100 view gives a rectangle from 3 to 97 on both axes,
        // so the outer edge of the line just meets the view's bounds.
        strokeRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
    }
}
