/*
 * Tracks a recording timeline in seconds and draws it. segmentEnds holds the end time of each
 * finished segment, counted from the start of the recording, and progress holds the time reached,
 * the segment under way included. The engine drives the bar through setProgress(long) between
 * start() and stop(); stop() stores the current progress as a new segment end, deleteLast()
 * removes the last one, and a draft restore rebuilds the ends from per-segment durations. Both
 * listener kinds, when set, hear each progress change, each reset and the single moment the
 * maximum is reached. onDraw turns seconds into pixels by dividing the width by maxDuration.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ugc.bean.DoubleSwitch;
import com.baidu.ugc.bean.ShootTimingPointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording timeline of the shoot screen: the recorded segments one after the other, the
 * segment under way, the minimum and maximum durations and the marks of the fixed-point stops.
 * Progress is in seconds of video (the recording engine reports it after speed); reaching the
 * maximum ends the recording through the listener.
 */
public class RecordProgressBar extends View {

    /** The record module's listener. */
    public interface OnProgressListener {
        void onProgress(float duration);

        void onFinish();

        float getSpeed();

        void deleteLast(float duration);
    }

    /** The capture controller's listener. */
    public interface ProgressListener {
        void onProgressReset(float progress);

        void onProgressChanged(float progress);

        void onMaxReached();

        float getPlaybackSpeed();
    }

    /**
     * Ends are counted from the start and always rise: segments of 2 s and 3 s are stored as [2,
     * 5]. The last entry is where the next segment begins.
     */
    private final List<Float> segmentEnds = new ArrayList<>();
    /**
     * Mark positions in seconds. They are drawn as circles and are not checked against
     * maxDuration.
     */
    private final List<Float> marks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressListener onProgressListener;
    private ProgressListener progressListener;
    private float progress;
    /**
     * The number of seconds the whole bar spans. The setter ignores zero and negative values, so
     * the divisor in onDraw stays positive.
     */
    private int maxDuration = 15;
    private float minDuration = 3;
    private boolean abandonMin;
    private boolean recording;
    /**
     * Set once the maximum is hit, so the finish callbacks fire only once. start, deleteLast,
     * reset, or a restore that stays below the maximum clears it.
     */
    private boolean finished;
    private boolean showDeleteLastTip;

    public RecordProgressBar(Context context) {
        super(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setMaxDuration(int maxDuration) {
        if (maxDuration > 0) {
            this.maxDuration = maxDuration;
            invalidate();
        }
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMinDuration(float minDuration) {
        this.minDuration = minDuration;
        invalidate();
    }

    public float getMinDuration() {
        // Callers get 0 while abandonMin is set, but minDuration itself is kept, so turning
        // abandonMin off brings the old minimum back.
        return abandonMin ? 0 : minDuration;
    }

    /** Follow and chorus recordings need no minimum: the bar then draws and asks none. */
    public void setIsAbandonMin(boolean abandonMin) {
        this.abandonMin = abandonMin;
        invalidate();
    }

    /** Seconds recorded, the segment under way included. */
    public float getProgress() {
        return progress;
    }

    /** Seconds recorded by the finished segments. */
    public float getSegmentsEnd() {
        return segmentEnds.isEmpty() ? 0 : segmentEnds.get(segmentEnds.size() - 1);
    }

    public int getSegmentCount() {
        return segmentEnds.size();
    }

    public boolean isRecording() {
        return recording;
    }

    /** A segment begins at the present progress. */
    public void start() {
        recording = true;
        finished = false;
    }

    public void startSegment() {
        start();
    }

    /** The segment under way ends where the progress stands. */
    public void stop() {
        // A segment is stored only if it adds time. A stop with no progress since the last end, or
        // a stop while not recording, adds nothing, so segmentEnds keeps rising strictly.
        if (recording && progress > getSegmentsEnd()) {
            segmentEnds.add(progress);
        }
        recording = false;
        invalidate();
    }

    /**
     * The engine's progress in milliseconds. It cannot go past the maximum: reaching it ends the
     * segment and tells the listeners once.
     */
    public void setProgress(long progressMillis) {
        // Example: 15500 ms with maxDuration 15 gives 15.5, which is clamped to 15 and then takes
        // the finish branch below.
        float p = progressMillis / 1000f;
        if (p > maxDuration) {
            p = maxDuration;
        }
        progress = p;
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
        // finished is set before anything else, so a setProgress call made from inside a listener
        // cannot repeat the finish. stop() runs before the callbacks, so getSegmentsEnd and
        // getSegmentCount already include the final segment when onFinish and onMaxReached run.
        if (progress >= maxDuration && !finished) {
            finished = true;
            stop();
            if (onProgressListener != null) {
                onProgressListener.onFinish();
            }
            if (progressListener != null) {
                progressListener.onMaxReached();
            }
        }
        invalidate();
    }

    /** Restores segments from a draft: the durations of the segments, in seconds, in order. */
    public void setProgress(List<Float> durations) {
        segmentEnds.clear();
        float end = 0;
        // Null and non-positive durations are skipped: [2, null, 3] gives ends [2, 5] and progress
        // 5. Only progress is clamped to the maximum; the ends are not.
        for (Float d : durations) {
            if (d != null && d > 0) {
                end += d;
                segmentEnds.add(end);
            }
        }
        progress = Math.min(end, maxDuration);
        recording = false;
        finished = progress >= maxDuration;
        invalidate();
    }

    /** Drops the last segment; the progress goes back to the end of the one before. */
    public void deleteLast() {
        // Ignored while a segment is under way, because that segment's progress has not yet been
        // stored as an end.
        if (recording || segmentEnds.isEmpty()) {
            return;
        }
        segmentEnds.remove(segmentEnds.size() - 1);
        progress = getSegmentsEnd();
        finished = false;
        showDeleteLastTip = false;
        if (onProgressListener != null) {
            onProgressListener.deleteLast(progress);
        }
        if (progressListener != null) {
            progressListener.onProgressReset(progress);
        }
        invalidate();
    }

    public void removeLastSegment() {
        deleteLast();
    }

    /** Back to an empty timeline. */
    public void reset() {
        segmentEnds.clear();
        progress = 0;
        recording = false;
        finished = false;
        showDeleteLastTip = false;
        if (progressListener != null) {
            progressListener.onProgressReset(0);
        }
        invalidate();
    }

    /** The last segment shows as marked for deletion. */
    public void setShowDeleteLastTip(boolean show) {
        // The tip can only be switched on when there is a segment to mark.
        showDeleteLastTip = show && !segmentEnds.isEmpty();
        invalidate();
    }

    public boolean isShowDeleteLastTip() {
        return showDeleteLastTip;
    }

    /** Marks of the fixed-point stops, in seconds. */
    public void addShootTimingPoints(List<ShootTimingPointBean> points) {
        // Replaces all marks. Null entries and entries without a time are dropped.
        marks.clear();
        if (points != null) {
            for (ShootTimingPointBean p : points) {
                if (p != null && p.pointTime != null) {
                    marks.add(p.pointTime.floatValue());
                }
            }
        }
        invalidate();
    }

    public void setProgressMarks(List<DoubleSwitch> points) {
        marks.clear();
        if (points != null) {
            for (DoubleSwitch p : points) {
                if (p != null && p.value != null) {
                    marks.add(p.value.floatValue());
                }
            }
        }
        invalidate();
    }

    public List<Float> getMarks() {
        // Returns the live list, so changes the caller makes show on the next draw.
        return marks;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Example: a width of 300 px with maxDuration 15 gives 20 px per second, so a progress of
        // 7.5 fills 150 px.
        float perSecond = w / (float) maxDuration;
        paint.setColor(Color.YELLOW);
        canvas.drawRect(0, 0, progress * perSecond, h, paint);
        if (showDeleteLastTip) {
            // The last segment starts at the end of the one before it, or at 0 when it is the only
            // segment.
            float lastStart = segmentEnds.size() > 1 ? segmentEnds.get(segmentEnds.size() - 2) : 0;
            paint.setColor(Color.RED);
            canvas.drawRect(lastStart * perSecond, 0, getSegmentsEnd() * perSecond, h, paint);
        }
        paint.setColor(Color.WHITE);
        for (Float end : segmentEnds) {
            // Each segment end is drawn as a 2 px white divider centred on its position.
            canvas.drawRect(end * perSecond - 1, 0, end * perSecond + 1, h, paint);
        }
        for (Float m : marks) {
            // Each circle's radius is half the bar's height and it is centred vertically, so it
            // fills the bar's height.
            canvas.drawCircle(m * perSecond, h / 2f, h / 2f, paint);
        }
        if (!abandonMin && minDuration > 0) {
            canvas.drawRect(minDuration * perSecond - 1, 0, minDuration * perSecond + 1, h, paint);
        }
    }
}
