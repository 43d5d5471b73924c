/*
 * Puts the range track in a child and a fixed 2dp pointer in the middle. The track's width comes
 * from the player's duration when the activity is a UgcVideoPreviewActivity, otherwise from
 * setDurationWidth. The track's translation places the point at position times that width under
 * the pointer. Position changes three ways: a user drag (dragTo tells the seek and progress
 * listeners), playback (setCurrentRelativelyPosition is ignored while dragging), and scrolling (no
 * listener told). A touch first reaches the track's strips, and only one that misses every strip
 * comes back here as a scrub.
 */
package com.baidu.ugc.richstickervideo.view.shaft;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.TimelineItem;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit panels' timeline: the video's length laid out at timeScale (50dp a second) as the track
 * of sticker ranges (MultSubRichStickerLayout), slid so that the play position (0..1 of the
 * duration) sits under the pointer in the middle. A drag by the user beside the ranges moves the
 * position and is told to the seek / progress listener (and to the subtitle editor as a shaft
 * drag); the editor moves it back with setCurrentRelativelyPosition while playing.
 */
public class VideoShaft extends FrameLayout {
    /** Pixels per second of video are scaled by this (1: the default zoom). */
    public static float timeScale = 1.0F;
    /** The shortest and longest time a subtitle may last, in s (0: no limit). */
    public static float sMinDuration = 1f;
    /**
     * These statics are shared by every shaft and track; changing timeScale rescales all of them
     * at their next redraw.
     */
    public static float sMaxDuration;

    private final MultSubRichStickerLayout subtitleShaft;
    private OnSeekListener seekListener;
    private OnProgressChangeListener progressChangeListener;
    private float position;
    private boolean playing;
    private boolean dragging;
    private float downX;
    private float downPosition;
    private int durationWidth;
    private final List<MultiMediaData> mediaList = new ArrayList<>();
    private Activity activity;

    public VideoShaft(Context context) {
        this(context, null);
    }

    public VideoShaft(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleShaft = new MultSubRichStickerLayout(context);
        subtitleShaft.setBackgroundColor(0x33FFFFFF);
        float density = context.getResources().getDisplayMetrics().density;
        // Width 0 until applyPosition sets the real track width.
        addView(subtitleShaft, new LayoutParams(0, (int) (40 * density)));
        View pointer = new View(context);
        pointer.setBackgroundColor(0xFFFFFFFF);
        addView(pointer, new LayoutParams((int) (2 * density), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
    }

    /** Pixels a millisecond of video takes on the shaft. */
    static float pxPerMs(Context context) {
        // 50dp per second, scaled by timeScale: at density 3 and scale 1 that is 0.15 px/ms, so a
        // 10 s video is 1500 px long.
        return timeScale * context.getResources().getDisplayMetrics().density * 50 / 1000f;
    }

    /** The track is as long as the video and slides so that the position is under the pointer. */
    private void applyPosition() {
        MultimediaSource player = activity instanceof UgcVideoPreviewActivity ? ((UgcVideoPreviewActivity) activity).getPlayer() : null;
        // The player's duration (ms) wins over durationWidth whenever the activity gives one.
        int width = player == null ? durationWidth : (int) (player.getDuration() * pxPerMs(getContext()));
        LayoutParams lp = (LayoutParams) subtitleShaft.getLayoutParams();
        // Layout params are reassigned only on a real change, avoiding a relayout on every
        // position update.
        if (lp.width != width) {
            lp.width = width;
            subtitleShaft.setLayoutParams(lp);
        }
        // For example, with a 1080px shaft, a 1500px track and position 0.4, the translation is
        // 540 - 600 = -60. Track pixel 600 then sits under the centre at 540.
        subtitleShaft.setTranslationX(getWidth() / 2f - position * width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre moves with the shaft's width, so the translation must be recomputed.
        applyPosition();
    }

    /** A drag beside the ranges moves the video under the pointer: to the left plays on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = subtitleShaft.getLayoutParams().width;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = position;
                // With no track width there is nothing to scrub, and the move step would divide by
                // zero, so the gesture is refused.
                return width > 0;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, and a finger moving left raises the ratio: from
                // 0.4 on a 1500px track, 150px left gives 0.5.
                float ratio = clamp(downPosition - (event.getX() - downX) / width);
                // While dragging is true, playback updates through setCurrentRelativelyPosition
                // are ignored so they cannot fight the finger.
                dragging = true;
                subtitleShaft.onShaftDragged(true, ratio);
                dragTo(ratio);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The last position reached is what the subtitle editor receives when the finger
                // lifts.
                subtitleShaft.onShaftDragged(false, position);
                return true;
            default:
                return true;
        }
    }

    public MultSubRichStickerLayout getSubtitleShaft() {
        return subtitleShaft;
    }

    public void setSubtitleRangeChangeListener(MultSubRichStickerLayout.OnSubtitleRangeChangeListener listener) {
        subtitleShaft.setSubtitleRangeChangeListener(listener);
    }

    public void setSubtitleRangeChangeListener(MultSubRichStickerLayout.SubtitleRangeListener listener) {
        subtitleShaft.setSubtitleRangeChangeListener(listener);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    /** The user dragged the shaft to the ratio: the listeners seek the player there. */
    public void dragTo(float ratio) {
        // Clamped first, so listeners always get a value in 0..1.
        position = clamp(ratio);
        applyPosition();
        if (seekListener != null) {
            seekListener.onSeek(position);
        }
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChanged(position);
        }
    }

    /** The play position (0..1); ignored while the user drags. */
    public void setCurrentRelativelyPosition(float ratio) {
        if (!dragging) {
            position = clamp(ratio);
            applyPosition();
        }
    }

    /** Brings the ratio into view, e.g. the start of the selected range. */
    public void scrollToPosition(float ratio) {
        // Unlike dragTo, no seek or progress listener is told.
        position = clamp(ratio);
        applyPosition();
    }

    public void scrollToProgress(float ratio) {
        scrollToPosition(ratio);
    }

    public float getPosition() {
        return position;
    }

    public void updatePlayStatus(boolean playing, float progress) {
        this.playing = playing;
        // Goes through setCurrentRelativelyPosition, so the progress is ignored while the user
        // drags.
        setCurrentRelativelyPosition(progress);
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void updateDragProgress(boolean isDrag, float progress) {
        // Lets the editor set the drag state itself; no listener is told.
        dragging = isDrag;
        position = clamp(progress);
        applyPosition();
    }

    /** The play position left the selected range: the range is no longer selected. */
    public void onPositionOutOfRange(long position, TimelineItem item) {
        // Drops the track's selection without notifying either of its listeners.
        subtitleShaft.clearSelection();
    }

    public void clearSelection() {
        subtitleShaft.clearSelection();
    }

    /** The ranges on the track: the text or subtitle units, else the picture stickers. */
    public List getRichStickerList() {
        // Returns the track's live list, not a copy.
        if (!subtitleShaft.getStickerList().isEmpty()) {
            return subtitleShaft.getStickerList();
        }
        return subtitleShaft.getItems();
    }

    public void refreshSubtitles() {
        applyPosition();
        requestLayout();
        invalidate();
    }

    /** The shaft is as wide as the duration (ms) at timeScale. */
    public void setDurationWidth(int duration) {
        // For example, 10000 ms at 0.15 px/ms gives 1500 px.
        durationWidth = (int) (duration * pxPerMs(getContext()));
        applyPosition();
    }

    public int getDurationWidth() {
        return durationWidth;
    }

    /** The items the shaft shows frames of. */
    public void updateTimeline(MultimediaSource player, List<MultiMediaData> list, int duration, MultiMediaData first) {
        // Keeps a copy of the given media items in this shaft's own list; null leaves it empty.
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
        setDurationWidth(duration);
        refreshSubtitles();
    }

    public List<MultiMediaData> getMediaList() {
        return mediaList;
    }

    public void setUgcVideoPreviewActivity(Activity activity) {
        this.activity = activity;
        // Once a UgcVideoPreviewActivity is set, its player's duration sets the track width.
        applyPosition();
    }

    public void release() {
        seekListener = null;
        progressChangeListener = null;
        subtitleShaft.release();
        // Clearing the activity makes the width fall back to durationWidth.
        activity = null;
    }

    private static float clamp(float ratio) {
        // For example, -0.2 becomes 0 and 1.3 becomes 1.
        return ratio < 0 ? 0 : Math.min(1f, ratio);
    }

    public interface OnSeekListener {
        void onSeek(float ratio);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(float progress);
    }
}
