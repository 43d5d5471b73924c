/*
 * Draws the effect ranges of a shared VideoEffectData over the seek bar's thumbnails and lets the
 * user slide the time effect. Each setter stores its value and repaints, and onDraw maps every
 * range's ms to x through timeToX. A drag on the time band writes the new startTime and endTime
 * straight into the BaseEffect held by the data, so the owner sees the moved range without a copy.
 * MagicSeekBar creates this view, forwards its setters to it and asks isDrawing to decide whether
 * playback ticks repaint it.
 */
package com.baidu.ugc.editvideo.magicmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

import java.util.List;

/**
 * The layer over the thumbnail strip of the effect seek bar. On the filter-effect tab (base type 1)
 * it paints each magic effect of the VideoEffectData as a coloured band from its start to its end;
 * on the time-effect tab (base type 2) it paints the time effect's range, which the user can drag
 * along the strip. Times are in ms of a video of setVideoLength ms.
 */
public class EffectSelectRangeView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoEffectData effectData;
    /**
     * Starts on the magic-effect tab. Any value other than 1 draws the time effect, and only 2
     * allows dragging it.
     */
    private int effectBaseType = 1;
    private int videoLength;
    /**
     * Set while an effect is held down. MagicSeekBar repaints this layer on each progress tick
     * only while it is true.
     */
    private boolean drawing;
    /**
     * Set by a press on the time band and kept after release, so the white frame stays until
     * deselect or reset.
     */
    private boolean selected;
    /**
     * Finger x and effect start at the moment of the press. Each move is measured from them, so
     * rounding never builds up across moves.
     */
    private float downX;
    private int downStart;
    private RangeChangeListener rangeChangeListener;

    public EffectSelectRangeView(Context context) {
        this(context, null);
    }

    public EffectSelectRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectSelectRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp outline, drawn over the selected time band.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setEffectData(VideoEffectData effectData) {
        this.effectData = effectData;
        invalidate();
    }

    /** 1: magic (filter) effects, 2: the time effect. */
    public void setEffectBaseType(int effectBaseType) {
        this.effectBaseType = effectBaseType;
        invalidate();
    }

    public int getEffectBaseType() {
        return effectBaseType;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
        invalidate();
    }

    public void setOnRangeChangeListener(RangeChangeListener listener) {
        this.rangeChangeListener = listener;
    }

    /** An effect is being held: its band grows with playback until stopDrawLayer. */
    public void startDrawLayer() {
        drawing = true;
        invalidate();
    }

    public void stopDrawLayer() {
        drawing = false;
        invalidate();
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void updateLayer() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void deselect() {
        selected = false;
        invalidate();
    }

    /** Stops a band in progress and drops the selection; the effects themselves stay in the data. */
    public void reset() {
        drawing = false;
        selected = false;
        invalidate();
    }

    private float timeToX(int time) {
        // Example: 20 px padding on each side and a view 540 px wide give a width of 500, so with
        // videoLength 10000 a time of 2500 maps to 20 + 0.25 * 500 = 145. Times outside
        // 0..videoLength stick to the ends of the strip.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no length set yet, every time sits at the left edge, which avoids a division by
        // zero.
        if (videoLength <= 0) {
            return getPaddingLeft();
        }
        float ratio = Math.max(0f, Math.min(1f, time * 1f / videoLength));
        return getPaddingLeft() + ratio * width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (effectData == null || videoLength <= 0) {
            return;
        }
        if (effectBaseType == 1) {
            List<BaseEffect> effects = effectData.getMagicEffectList();
            if (effects != null) {
                // Bands are painted in list order, so a later effect covers an earlier one where
                // they overlap.
                for (BaseEffect effect : effects) {
                    bandPaint.setColor(EffectColors.colorOf(effect.effectType));
                    canvas.drawRect(timeToX(effect.startTime), 0, timeToX(effect.endTime), getHeight(), bandPaint);
                }
            }
        } else {
            BaseEffect time = effectData.getTimeEffect();
            // NO means there is no time effect, so nothing is painted or framed.
            if (time != null && time.effectType != EffectType.NO) {
                bandPaint.setColor(EffectColors.colorOf(time.effectType));
                canvas.drawRect(timeToX(time.startTime), 0, timeToX(time.endTime), getHeight(), bandPaint);
                if (selected) {
                    canvas.drawRect(timeToX(time.startTime), 0, timeToX(time.endTime), getHeight(), framePaint);
                }
            }
        }
    }

    /**
     * On the time-effect tab a drag on the time effect's band moves it (keeping its length inside
     * the video); the listener hears each move and, on release, that the range should loop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BaseEffect time = effectData == null ? null : effectData.getTimeEffect();
        // Touches are only taken on the time tab, for a real time effect, with a known length and
        // while enabled. Returning false leaves the gesture to the parent, and in MagicSeekBar
        // that parent seeks.
        if (effectBaseType != 2 || time == null || time.effectType == EffectType.NO || videoLength <= 0
                || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the band is refused, so this view gets no further events from
                // that gesture.
                if (event.getX() < timeToX(time.startTime) || event.getX() > timeToX(time.endTime)) {
                    return false;
                }
                selected = true;
                downX = event.getX();
                downStart = time.startTime;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
                int length = time.endTime - time.startTime;
                int oldStart = time.startTime;
                // Pixels become ms through videoLength / width. Example: with a width of 500 and
                // videoLength 10000, a 50 px drag moves the band by 1000 ms.
                int start = downStart + (int) ((event.getX() - downX) * videoLength / width);
                // Keeps the whole band inside the video. Example: a band 3000 ms long in a 10000
                // ms video keeps its start in 0..7000; a band longer than the video is pinned at
                // 0.
                start = Math.max(0, Math.min(start, videoLength - length));
                time.startTime = start;
                time.endTime = start + length;
                invalidate();
                // Only real moves are reported, so a drag pressed against the clamp sends no
                // repeated callbacks.
                if (rangeChangeListener != null && oldStart != start) {
                    rangeChangeListener.onRangeDragging(oldStart, start);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Sent on every release or cancel, even when the band did not move.
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeLoop();
                }
                return true;
            default:
                return true;
        }
    }

    public interface RangeChangeListener {
        /** The time effect's range moved from oldRangePosition to newRangePosition (start, ms). */
        void onRangeDragging(int oldRangePosition, int newRangePosition);

        /** The drag ended: the moved range should be played again from its start. */
        void onRangeLoop();
    }
}
