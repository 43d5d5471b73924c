/*
 * Extends SeekBar to paint the progress number as text after the normal bar and thumb are drawn.
 * The text's x comes from getThumbCenterX, which maps progress linearly across the padded width.
 * Its y comes from the thumb's intrinsic height, which is why setThumb keeps a reference to the
 * drawable. setIsNeedText switches the text on or off and redraws.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A seek bar whose current value is written above the thumb and moves with it (volume and theme
 * sliders of the edit screen). The text can be switched off.
 */
public class MoveTextSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private boolean needText = true;
    /**
     * Assigned only through setThumb; while null, onDraw uses a thumb height of 0.
     */
    private Drawable thumb;

    public MoveTextSeekBar(Context context) {
        this(context, null);
    }

    public MoveTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 11 sp is converted to pixels with the display metrics, so the size follows the user's
        // font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    public void setIsNeedText(boolean needText) {
        this.needText = needText;
        // Redraws at once so the change shows without waiting for the progress to move.
        invalidate();
    }

    public boolean isNeedText() {
        return needText;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    /** The text shown above the thumb: the progress value. */
    public String getProgressText() {
        return String.valueOf(getProgress());
    }

    /** X of the thumb's centre in this view's coordinates. */
    public float getThumbCenterX() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 540 with 20 px padding on each side leaves 500 px; progress 30 of max 100
        // gives 20 + 500 * 0.3 = 170. A max of 0 avoids dividing by zero and keeps the text at the
        // left padding.
        float fraction = getMax() > 0 ? getProgress() / (float) getMax() : 0f;
        return getPaddingLeft() + available * fraction;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!needText) {
            return;
        }
        String text = getProgressText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int thumbHeight = thumb != null ? thumb.getIntrinsicHeight() : 0;
        // The baseline sits half a thumb above the vertical centre, at the thumb's top edge, but
        // never above the text's own height, so the glyphs are not cut off at the top. Example:
        // height 60, thumb 20 and text height 12 give max(12, 20) = 20.
        float y = Math.max(textBounds.height(), getHeight() / 2f - thumbHeight / 2f);
        canvas.drawText(text, getThumbCenterX(), y, textPaint);
    }
}
