/*
 * Stacks a thumbnail strip under an EffectSelectRangeView, then draws the sticker range and the
 * play pointer above both in dispatchDraw. Playback pushes the play position through setProgress.
 * A finger either seeks, which the ProgressListener hears, or on the sticker tab drags one end of
 * the range, which the StickerRangeListener hears. onInterceptTouchEvent decides who gets each
 * touch: this bar, except on the time-effect tab, where the band view tries first. The sticker
 * range is only drawn and draggable once the video length, from setVideoLength or attachPlayer, is
 * above zero; onPause ends band drawing and onDestroy drops the player.
 */
package com.baidu.ugc.editvideo.magicmusic;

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

import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The seek bar of the effect panel: a strip of video thumbnails, the effect layer over it
 * (getMagicBar) and a pointer at the play position (progress 0..1). Dragging on the strip seeks.
 * On the sticker tab (setEffectState(false)) it also shows the sticker's time range with a handle
 * at each end; dragging a handle moves that end, which the StickerRangeListener hears.
 */
public class MagicSeekBar extends FrameLayout {

    /** effectAt values of the StickerRangeListener: the start handle and the end handle. */
    public static final int HANDLE_START = 10;
    public static final int HANDLE_END = 11;
    /** onStartPointer values: a drag goes on (0) or ended (1). */
    public static final int DRAG_MOVING = 0;
    public static final int DRAG_RELEASED = 1;

    /**
     * Thumbnails per strip; each takes an equal share of the width.
     */
    private static final int THUMB_COUNT = 10;

    private final LinearLayout thumbContainer;
    private final EffectSelectRangeView magicBar;
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int videoLength;
    private boolean effectState = true;
    private boolean onlyVisibleViewPointer = true;
    /**
     * Sticker range in ms. setRange and moveHandle keep 0 <= rangeStart <= rangeEnd.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * 0 while no handle is held, otherwise HANDLE_START or HANDLE_END.
     */
    private int draggingHandle;
    /**
     * True from a seek press until its release. Meanwhile setProgress ignores playback updates, so
     * the pointer follows the finger.
     */
    private boolean seeking;
    private boolean paused;
    /**
     * Set by the first initImageContainer call, even one that builds nothing.
     */
    private boolean inited;
    private TimeRange clipInfo;
    private MultimediaSource player;
    private ProgressListener listener;
    private StickerRangeListener stickerRangeListener;

    public MagicSeekBar(Context context) {
        this(context, null);
    }

    public MagicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        thumbContainer = new LinearLayout(context);
        thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        magicBar = new EffectSelectRangeView(context);
        // Added after the thumbnails, so the band layer draws over them and is offered touches
        // first.
        addView(magicBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setStrokeWidth(2 * density);
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFFFFC93F);
    }

    public android.view.View getThumbContainer() {
        return thumbContainer;
    }

    public EffectSelectRangeView getMagicBar() {
        return magicBar;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setOnRangeChangeListener(EffectSelectRangeView.RangeChangeListener listener) {
        magicBar.setOnRangeChangeListener(listener);
    }

    public void setStickerRangeChangeListener(StickerRangeListener listener) {
        this.stickerRangeListener = listener;
    }

    public void setEffectData(VideoEffectData effectData) {
        magicBar.setEffectData(effectData);
    }

    public void setEffectBaseType(int type) {
        magicBar.setEffectBaseType(type);
    }

    /** true: the effect tabs (effect layer shown); false: the sticker tab (sticker range shown). */
    public void setEffectState(boolean effectState) {
        this.effectState = effectState;
        // INVISIBLE rather than GONE keeps the band layer laid out over the strip.
        magicBar.setVisibility(effectState ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
        magicBar.setVideoLength(videoLength);
        invalidate();
    }

    public int getVideoLength() {
        return videoLength;
    }

    /** The play position as a fraction of the video; ignored while the user drags. */
    public void setProgress(float progress) {
        if (seeking || Float.isNaN(progress)) {
            return;
        }
        this.progress = Math.max(0f, Math.min(1f, progress));
        // While an effect is held, the band layer is repainted on every tick, so changes made to
        // the data during the hold show at once.
        if (magicBar.isDrawing()) {
            magicBar.updateLayer();
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setClipInfo(TimeRange clipInfo) {
        this.clipInfo = clipInfo;
    }

    public TimeRange getClipInfo() {
        return clipInfo;
    }

    /** true: only the play pointer is shown on the sticker tab, no sticker range. */
    public void setOnlyVisibleViewPointer(boolean onlyPointer) {
        this.onlyVisibleViewPointer = onlyPointer;
        invalidate();
    }

    /** The sticker's range in ms of the video. */
    public void setRange(long start, long end) {
        // Example: setRange(-500, -100) stores 0 and 0, and setRange(2000, 1000) stores 2000 and
        // 2000.
        this.rangeStart = Math.max(0, start);
        this.rangeEnd = Math.max(rangeStart, end);
        invalidate();
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void attachPlayer(MultimediaSource player) {
        this.player = player;
        if (player != null) {
            // Takes its length from the player's duration, cut to int ms.
            setVideoLength((int) player.getDuration());
            initImageContainer(player.getInputMultiMediaData(), null, player.getDuration());
        }
    }

    public boolean isPlayerAttached() {
        return player != null;
    }

    public boolean hasInit() {
        return inited;
    }

    /**
     * Builds the thumbnail strip: THUMB_COUNT frames spread over the duration, each taken from the
     * clip that plays at that time (frames are read off the main thread).
     */
    public void initImageContainer(final List<MultiMediaData> dataList, List<?> segments, final long duration) {
        inited = true;
        // Old thumbnails are dropped first, so a second call rebuilds the strip instead of
        // stacking a new one on it. Empty input leaves the strip blank.
        thumbContainer.removeAllViews();
        if (dataList == null || dataList.isEmpty() || duration <= 0) {
            return;
        }
        final List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < THUMB_COUNT; i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width with weight 1 splits the strip's width evenly among the views.
            thumbContainer.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            views.add(view);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < views.size(); i++) {
                    // Example: a duration of 30000 gives frames at 0, 3000, ..., 27000 ms, so the
                    // last slot shows 27000 and not the end.
                    long at = duration * i / views.size();
                    final Bitmap frame = frameAt(dataList, at);
                    if (frame == null) {
                        // A frame that cannot be read leaves its slot empty.
                        continue;
                    }
                    final ImageView view = views.get(i);
                    // Each bitmap is posted through MainHandler instead of being set from this
                    // worker thread, because Android views may only be changed on their UI thread.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(frame);
                        }
                    });
                }
            }
        }, "magic-seekbar-thumbs").start();
    }

    private static Bitmap frameAt(List<MultiMediaData> dataList, long at) {
        long offset = at;
        // Walks the clips in play order, taking off each clip's length until the time falls inside
        // one; the last clip takes any remainder. Example: with clips of 4000 and 6000 ms and at =
        // 5000, the first clip is skipped (offset becomes 1000) and the second is read at its
        // start + 1000 ms.
        for (MultiMediaData data : dataList) {
            // A trimmed clip counts its trimmed length. An untrimmed one, whose end is not after
            // its start, counts its whole original duration.
            long length = data.end > data.start ? data.end - data.start : data.originalDuration;
            if (offset <= length || data == dataList.get(dataList.size() - 1)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(data.path);
                    // getFrameAtTime takes microseconds, hence ms * 1000, counted from the clip's
                    // own start.
                    return retriever.getFrameAtTime((data.start + Math.max(0, offset)) * 1000);
                } catch (RuntimeException e) {
                    // An unreadable source gives null, so that thumbnail stays blank.
                    return null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing to release
                    }
                }
            }
            offset -= length;
        }
        return null;
    }

    public void onStart() {
        paused = false;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
        // Ends any band being held, so it does not keep drawing while paused.
        magicBar.stopDrawLayer();
    }

    public boolean isPaused() {
        return paused;
    }

    public void onDestroy() {
        // Drops the player and the thumbnails; attachPlayer can set the bar up again.
        player = null;
        thumbContainer.removeAllViews();
    }

    private float contentWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float timeToX(long time) {
        // Times are clamped to 0..videoLength first. Example: with no padding, a width of 400 and
        // videoLength 8000, 2000 ms lands at x 100.
        return videoLength <= 0 ? getPaddingLeft()
                : getPaddingLeft() + contentWidth() * Math.max(0, Math.min(time, videoLength)) / videoLength;
    }

    private long xToTime(float x) {
        // The inverse of timeToX: x 100 on a 400 px strip of an 8000 ms video gives 2000 ms, and
        // an x off the strip gives 0 or videoLength.
        float ratio = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / contentWidth()));
        return (long) (ratio * videoLength);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the range frame and the pointer always sit over the thumbnails
        // and bands.
        super.dispatchDraw(canvas);
        if (!effectState && !onlyVisibleViewPointer && videoLength > 0) {
            canvas.drawRect(timeToX(rangeStart), 0, timeToX(rangeEnd), getHeight(), rangePaint);
        }
        float x = getPaddingLeft() + contentWidth() * progress;
        canvas.drawLine(x, 0, x, getHeight(), pointerPaint);
    }

    /**
     * Returning true sends every touch to this view's onTouchEvent. On the time-effect tab the
     * band view gets the press first; if it refuses a press outside the band, Android hands the
     * gesture back to this view's onTouchEvent, which seeks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the time-effect band handles its own drags; everything else is a seek or a handle drag
        return magicBar.getEffectBaseType() != 2 || !effectState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        // Handle drags need the same conditions that draw the range frame, so a range that is not
        // shown cannot be grabbed.
        boolean stickerRange = !effectState && !onlyVisibleViewPointer && videoLength > 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingHandle = 0;
                if (stickerRange) {
                    // A handle is caught within 24 dp of its x; the nearer end wins, and a tie
                    // goes to the start. Example at density 2 (slop 48 px) with the ends at x 100
                    // and 300: a press at 130 grabs the start, and a press at 200 is 100 px from
                    // both ends and seeks.
                    float slop = 24 * getResources().getDisplayMetrics().density;
                    float startDist = Math.abs(x - timeToX(rangeStart));
                    float endDist = Math.abs(x - timeToX(rangeEnd));
                    if (Math.min(startDist, endDist) <= slop) {
                        draggingHandle = startDist <= endDist ? HANDLE_START : HANDLE_END;
                        if (stickerRangeListener != null) {
                            // The press itself is reported with the current range, before any
                            // move.
                            stickerRangeListener.onRangeChanged(rangeStart, rangeEnd, DRAG_MOVING, draggingHandle);
                        }
                        return true;
                    }
                }
                // Any press that is not on a handle seeks straight to its x.
                seeking = true;
                seekTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingHandle != 0) {
                    moveHandle(x);
                } else {
                    seekTo(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingHandle != 0) {
                    // The release point is applied before the final report, so the listener gets
                    // the range where the finger let go.
                    moveHandle(x);
                    if (stickerRangeListener != null) {
                        stickerRangeListener.onRangeChanged(rangeStart, rangeEnd, DRAG_RELEASED, draggingHandle);
                    }
                    // Reset so that the next gesture is a seek unless it hits a handle.
                    draggingHandle = 0;
                } else {
                    seekTo(x);
                    // Playback updates are accepted again only after the final seek has been
                    // reported.
                    seeking = false;
                }
                return true;
            default:
                return true;
        }
    }

    private void seekTo(float x) {
        // Example: with no padding and a 400 px strip, x 100 gives 0.25. The listener hears every
        // press, move and release of a seek.
        progress = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / contentWidth()));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    private void moveHandle(float x) {
        long time = xToTime(x);
        // The start cannot pass the end, and the end cannot fall below the start, so a crossed
        // drag pins the range at zero length.
        if (draggingHandle == HANDLE_START) {
            rangeStart = Math.min(time, rangeEnd);
        } else {
            rangeEnd = Math.max(time, rangeStart);
        }
        invalidate();
        if (stickerRangeListener != null) {
            // Reports only the end being dragged, in ms.
            stickerRangeListener.onRangeMove(draggingHandle == HANDLE_START ? rangeStart : rangeEnd,
                    DRAG_MOVING, draggingHandle);
        }
    }

    public interface ProgressListener {
        /** The user moved the pointer to progress (0..1 of the video). */
        void onProgressChanged(float progress);
    }

    public interface StickerRangeListener {
        /**
         * A handle drag began (onStartPointer DRAG_MOVING) or ended (DRAG_RELEASED); effectAt is
         * HANDLE_START or HANDLE_END. xOffset and relativeOffset are the range's start and end.
         */
        void onRangeChanged(long xOffset, long relativeOffset, int onStartPointer, int effectAt);

        /** A handle moved to relativeOffset (ms) during a drag. */
        void onRangeMove(long relativeOffset, int onStartPointer, int effectAt);
    }
}
