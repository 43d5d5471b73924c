/*
 * Draws a trim bar over a row of thumbnails and turns handle drags into range updates. setData
 * reads the clip's duration from the album entry at the media index or from the player, fits the
 * range to it and can rebuild the thumbnails on a worker thread. timeToX and xToTime map time
 * linearly across the padded width. dispatchDraw shades the area outside the range, frames the
 * range and draws the pointer. A touch near a handle selects it on down, moveHandle applies each
 * move under the minimum-duration rule and tells the listener, and release resumes playback from
 * the left edge.
 */
package com.baidu.ugc.ui.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip bar of the single-video clip panel: thumbnails of one clip, a left and a right handle
 * that mark the kept part (fromTime..toTime, ms of the clip) and never come closer than the
 * minimum duration, and a play pointer. Handle drags pause playback, report the new range and the
 * selected length, and resume playback on release.
 */
public class VideoClipLayout extends FrameLayout {

    /**
     * Thumbnails per clip, each given an equal share of the width.
     */
    private static final int THUMB_COUNT = 8;
    /**
     * Values of dragging: which handle the current gesture holds.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final LinearLayout thumbs;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint pointerPaint = new Paint();
    /**
     * Milliseconds; moveHandle caps it at the duration.
     */
    private int minDuration;
    /**
     * Clip length in ms; at zero or below nothing is drawn over the thumbnails and touches are
     * refused.
     */
    private int duration;
    private int fromTime;
    private int toTime;
    private int mediaIndex;
    /**
     * Pointer time in ms, drawn by dispatchDraw.
     */
    private long position;
    private int dragging = NONE;
    /**
     * Stored by setData and read there only for the duration.
     */
    private MultimediaSource player;
    private List<LocalAlbumInfo> albumInfos;
    private VideoClipListener videoClipListener;

    public VideoClipLayout(Context context) {
        this(context, null);
    }

    public VideoClipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoClipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        thumbs = new LinearLayout(context);
        thumbs.setOrientation(LinearLayout.HORIZONTAL);
        // The thumbnail row is the only child, so the overlay drawn after the children covers it.
        addView(thumbs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame stroke is 3 dp and the pointer 2 dp, converted with the screen density.
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The shortest clip (ms) the handles allow. */
    public void setMinDuration(int minDuration) {
        // A negative minimum becomes 0.
        this.minDuration = Math.max(0, minDuration);
    }

    public void setVideoClipListener(VideoClipListener listener) {
        this.videoClipListener = listener;
    }

    /** The kept range in ms of the clip; applied to the handles at the next setData/refresh. */
    public void setClipRange(int fromTime, int toTime) {
        // A negative start becomes 0 and the end is raised to at least the start; the cap at the
        // duration waits for setData.
        this.fromTime = Math.max(0, fromTime);
        this.toTime = Math.max(this.fromTime, toTime);
        invalidate();
    }

    public void setMediaIndex(int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    public int getFromTime() {
        return fromTime;
    }

    public int getToTime() {
        return toTime;
    }

    /**
     * Binds the player and the clips; the clip at the media index gives the duration and the
     * thumbnails. reload rebuilds the thumbnails; an unset range (to 0) covers the whole clip.
     */
    public void setData(MultimediaSource player, List<LocalAlbumInfo> albumInfos, boolean reload) {
        this.player = player;
        this.albumInfos = albumInfos;
        // With no list or an index outside it, the player's duration is used; with neither,
        // duration keeps its previous value.
        LocalAlbumInfo info = albumInfos == null || mediaIndex < 0 || mediaIndex >= albumInfos.size()
                ? null : albumInfos.get(mediaIndex);
        if (info != null) {
            duration = (int) info.duration;
        } else if (player != null) {
            duration = (int) player.getDuration();
        }
        // An unset or too long end becomes the whole clip: end 0 with duration 15000 gives 15000.
        if (toTime <= 0 || toTime > duration) {
            toTime = duration;
        }
        // Only the start is reset when it lies past the end; the end is kept.
        if (fromTime > toTime) {
            fromTime = 0;
        }
        if (reload) {
            // Without reload, the thumbnails of the earlier clip stay.
            loadThumbs(info);
        }
        // Reports the selected length even when nothing changed.
        notifySelected();
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /** Moves the play pointer to time (ms of the clip), kept inside the range. */
    public void seekToTime(int time) {
        // Clamped into the range: with 2000..8000, a time of 9000 becomes 8000.
        position = Math.max(fromTime, Math.min(time, toTime));
        invalidate();
        if (videoClipListener != null && duration > 0) {
            // Progress is measured over the whole clip, not the range: 8000 of 10000 gives 0.8.
            videoClipListener.onProgressChanged(position * 1f / duration);
        }
    }

    public long getPosition() {
        return position;
    }

    private void loadThumbs(final LocalAlbumInfo info) {
        // Old thumbnails are removed first, so an unreadable clip shows an empty row.
        thumbs.removeAllViews();
        if (info == null || info.path == null || duration <= 0) {
            return;
        }
        final List<ImageView> views = new ArrayList<>();
        // The views are added empty now, with equal weight, and filled later.
        for (int i = 0; i < THUMB_COUNT; i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbs.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            views.add(view);
        }
        // Copies duration so the worker uses the value from the time of the call.
        final int length = duration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(info.path);
                    for (int i = 0; i < views.size(); i++) {
                        // Frame i is taken at i/8 of the clip, in microseconds: 10000 ms gives 0,
                        // 1250000, 2500000 and so on. The last thumbnail is at 7/8, not at the
                        // end.
                        final Bitmap frame = retriever.getFrameAtTime(1000L * length * i / views.size());
                        final ImageView view = views.get(i);
                        if (frame != null) {
                            // Each bitmap is posted to the main thread as soon as it is decoded.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(frame);
                                }
                            });
                        }
                    }
                } catch (RuntimeException e) {
                    // no thumbnails for a clip that cannot be read
                } finally {
                    try {
                        // Released in finally so the retriever is freed even when reading fails.
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing to release
                    }
                }
            }
        }, "clip-thumbs").start();
    }

    private float width() {
        // At least 1, so the divisions below never divide by zero before layout.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float timeToX(long time) {
        // Example: padding 20, width 1000 and duration 10000 put time 2500 at x 270.
        return duration <= 0 ? getPaddingLeft() : getPaddingLeft() + width() * time / duration;
    }

    private int xToTime(float x) {
        // Clamped to 0..1, so a finger past either end maps to 0 or the duration; x 770 with the
        // numbers above gives 7500.
        float ratio = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width()));
        return (int) (ratio * duration);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shade, frame and pointer lie over the thumbnails.
        super.dispatchDraw(canvas);
        if (duration <= 0) {
            return;
        }
        float left = timeToX(fromTime);
        float right = timeToX(toTime);
        // Shades inside the padding, from the left edge to the left handle and from the right
        // handle to the right edge.
        canvas.drawRect(getPaddingLeft(), 0, left, getHeight(), shadePaint);
        canvas.drawRect(right, 0, getWidth() - getPaddingRight(), getHeight(), shadePaint);
        canvas.drawRect(left, 0, right, getHeight(), framePaint);
        float x = timeToX(position);
        canvas.drawLine(x, 0, x, getHeight(), pointerPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepts, so the thumbnail views never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down drops the whole gesture.
        if (duration <= 0 || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A handle can be grabbed within 24 dp of its x position.
                float slop = 24 * getResources().getDisplayMetrics().density;
                float leftDist = Math.abs(event.getX() - timeToX(fromTime));
                float rightDist = Math.abs(event.getX() - timeToX(toTime));
                if (Math.min(leftDist, rightDist) > slop) {
                    return false;
                }
                // The nearer handle wins; a tie picks the left one.
                dragging = leftDist <= rightDist ? LEFT : RIGHT;
                if (videoClipListener != null) {
                    videoClipListener.onPause();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached only after a down on a handle, because a refused down ends the gesture
                // here.
                moveHandle(xToTime(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE) {
                    moveHandle(xToTime(event.getX()));
                    dragging = NONE;
                    if (videoClipListener != null) {
                        // Playback resumes from the start of the range whichever handle moved.
                        videoClipListener.onResumePosition(fromTime);
                        videoClipListener.onStart();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged handle to time, keeping at least the minimum duration between the two. */
    void moveHandle(int time) {
        // When the minimum is longer than the clip, the required gap shrinks to the clip's length.
        int min = Math.min(minDuration, duration);
        if (dragging == LEFT) {
            // Example: end 8000 and minimum 3000 stop a drag to 6000 at a start of 5000.
            fromTime = Math.max(0, Math.min(time, toTime - min));
            position = fromTime;
        } else if (dragging == RIGHT) {
            // Example: start 2000 and minimum 3000 stop a drag to 4000 at an end of 5000.
            toTime = Math.min(duration, Math.max(time, fromTime + min));
            position = toTime;
            if (videoClipListener != null) {
                // The length cut from the end: duration 10000 and end 8000 give 2000.
                videoClipListener.onOutTimeChanged(duration - toTime);
            }
        }
        invalidate();
        if (videoClipListener != null) {
            videoClipListener.onClipTimeChanged(fromTime, toTime);
        }
        notifySelected();
    }

    private void notifySelected() {
        if (videoClipListener != null) {
            videoClipListener.onSelectedTimeChanged(toTime - fromTime);
        }
    }

    public interface VideoClipListener {
        /** The pointer moved to progress (0..1 of the clip). */
        void onProgressChanged(float progress);

        /** How much (ms) the right handle cuts off the clip's end. */
        void onOutTimeChanged(double outToTimeMills);

        /** The kept range changed. */
        void onClipTimeChanged(int fromTimeMills, int toTimeMills);

        /** The kept length (ms). */
        void onSelectedTimeChanged(long selectedTimeMills);

        /** After a drag, playback should continue from this position (ms). */
        void onResumePosition(long resumePosition);

        void onPause();

        void onStart();
    }
}
