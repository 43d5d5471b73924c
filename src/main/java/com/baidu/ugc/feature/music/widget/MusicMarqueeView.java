/*
 * Draws a single line of text itself, either centered and still or as a loop of repeated copies
 * scrolling left, on top of whatever the TextView base draws. setText measures the text plus a
 * fixed gap as one scroll period. updateLayout turns that period and the view size into a baseline
 * and a copy count, and onDraw uses them with the animator's progress. start and stop drive a
 * linear 0-to-1 animator. Its updates reach the view only while it is attached, since the listener
 * is added and removed with the window.
 */
package com.baidu.ugc.feature.music.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ResUtils;

public class MusicMarqueeView extends TextView implements ValueAnimator.AnimatorUpdateListener {

    private Paint paint;
    private String text;
    private int baseline;
    private float gap;
    private ValueAnimator animator;
    private int viewHeight;
    private int viewWidth;
    /**
     * Fraction of one scroll period already travelled, from 0 to 1, set from the animator and
     * reset to 0 by start, stop and setText.
     */
    private float progress;
    /**
     * When false, onDraw draws the text once and centered instead of scrolling it.
     */
    private boolean needAnimator = true;

    private Rect textBounds;
    /**
     * Measured width of the text plus the gap, which is the distance between neighbouring copies;
     * stays 0 until setText runs.
     */
    private float textWidth;
    /**
     * Number of copies drawn; 0 until updateLayout computes it, and onDraw draws nothing while it
     * is below 2.
     */
    private int copyCount;

    public MusicMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public MusicMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void updateLayout() {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        if (textWidth == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the font box vertically: e.g. height 40, top -15 and bottom 4 give (40 - 4 - 15)
        // / 2 = 10 by integer division, and subtracting top gives a baseline of 25.
        baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        // The two extra copies cover the partial copy at each end while scrolling; e.g. width 300
        // and period 120 give (int)(2.5 + 2) = 4 copies.
        copyCount = (int) (viewWidth / textWidth + 2);
    }

    /**
     * Reads the measured size only while the cached value is 0, so the first nonzero size is kept;
     * returns false if width or height is still 0.
     */
    private boolean ensureSize() {
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
        }
        if (viewWidth == 0) {
            return false;
        }
        if (viewHeight == 0) {
            viewHeight = getMeasuredHeight();
        }
        if (viewHeight == 0) {
            return false;
        }
        return true;
    }

    private void initPaint(Context context) {
        textBounds = new Rect();
        paint = new Paint();
        paint.setColor(getResources().getColor(ColorRes.ugc_capture_white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(2f);
        paint.setShadowLayer(6, 0f, 0f, getResources().getColor(ColorRes.ugc_capture_text_shadow));

        paint.setTextSize(DensityUtils.dp2px(getContext(), 12));
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Each pass lasts 5 seconds, and 100 repeats give 101 passes in all, after which the
        // scrolling stops.
        animator.setRepeatCount(100);
        animator.setDuration(5000);

        gap = DensityUtils.dp2px(getContext(), 18);
    }

    public void start() {
        if (animator.isRunning()) {
            return;
        }
        progress = 0;
        animator.start();
    }

    public void stop() {
        if (!animator.isRunning()) {
            return;
        }
        // After the cancel, progress goes back to 0 and a redraw is requested so the copies return
        // to their start position.
        animator.cancel();
        progress = 0;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) {
            animator.addUpdateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (animator != null) {
            animator.removeUpdateListener(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.trim().length() == 0) {
            return;
        }
        if (textBounds == null || textWidth == 0) {
            return;
        }
        if (copyCount < 2) {
            return;
        }
        if (!ensureSize()) {
            return;
        }
        // baseline stays 0 until updateLayout has run with text and a nonzero size.
        if (baseline == 0 ) {
            return;
        }
        // Text equal to the ugc_capture_widget_music string, or animation turned off, is drawn
        // once and centered using its width without the gap.
        if (ResUtils.getString(StringIds.ugc_capture_widget_music).equals(text) || !needAnimator){
            float textWidth = paint.measureText(text);
            float x = (getWidth()-textWidth)/2;
            canvas.drawText(text, x, baseline, paint);
        }else{
            for (int i = 0; i < copyCount; i++) {
                // x = (i - progress) * textWidth, so at progress 1 each copy lands where the
                // previous one started and the restart at 0 shows no jump; e.g. period 120 and
                // progress 0.5 put copies at -60, 60, 180, 300.
                float x = i * textWidth - progress * textWidth;
                canvas.drawText(text, x, baseline, paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ensureSize()) {
            updateLayout();
        }
    }

    public void setNeedAnimator(boolean needAnimator) {
        this.needAnimator = needAnimator;
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public void setText(String text) {
        // TextUtils.equals also treats two nulls as equal, so setting the same text again keeps
        // the current scroll position.
        if (TextUtils.equals(this.text, text)) {
            return;
        }
        this.text = text;
        // The gap is part of the period here; a size set later through setTextSize does not change
        // textWidth until the text changes.
        this.textWidth = paint.measureText(text) + gap;
        updateLayout();
        progress = 0;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(DensityUtils.dp2px(getContext(), size));
    }
}
