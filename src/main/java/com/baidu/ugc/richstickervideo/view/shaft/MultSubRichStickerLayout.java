/*
 * Holds two lists of range objects and treats the picture-sticker items as active whenever that
 * list is non-empty. Only when items is empty are the MediaData units used. Every change rebuilds
 * all strips in showRanges, so child view i always stands for range i. A touch goes through three
 * stages: ACTION_DOWN picks a range and a drag side, ACTION_MOVE only repositions the strip as a
 * preview, and ACTION_UP either selects (a tap) or commits the new times. moveItem and moveSticker
 * reject an empty or reversed range. Otherwise they write the times into the shared objects,
 * redraw and notify the matching listener.
 */
package com.baidu.ugc.richstickervideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.editvideo.data.MediaData;
import com.baidu.ugc.editvideo.data.TimelineItem;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The track under the video shaft that holds the time ranges of one kind of sticker (picture
 * stickers as TimelineItems, text and subtitles as MediaData units): which one is selected, and
 * each range as the user moves its start or end. Each range is a strip from its start to its end
 * (a subtitle's shows its line): a tap selects it, and on the selected one a drag of its left or
 * right end moves that end, a drag of its middle the whole range. The sticker editor listens
 * through OnSubtitleRangeChangeListener, the subtitle editor through SubtitleRangeListener.
 */
public class MultSubRichStickerLayout extends FrameLayout {
    /** Which end of a range moved, as the editors read it. */
    public static final int DRAG_START = 1;
    public static final int DRAG_END = 2;

    /**
     * Both lists hold the caller's objects, so committing a drag changes the editor's own
     * TimelineItem or MediaData times.
     */
    private final List<TimelineItem> items = new ArrayList<>();
    private final List<MediaData> stickers = new ArrayList<>();
    private String type = "";
    /**
     * Index into whichever list is active; -1 means none is selected.
     */
    private int selectedIndex = -1;
    private OnSubtitleRangeChangeListener rangeChangeListener;
    private SubtitleRangeListener subtitleRangeListener;
    /** The ends of the selected strip that stretch it, in px. */
    private final int thumbWidth;
    /**
     * Finger travel at or below this many pixels still counts as a tap.
     */
    private final int touchSlop;
    /**
     * The range hit on ACTION_DOWN, or -1 outside a gesture.
     */
    private int touchIndex = -1;
    /**
     * DRAG_START, DRAG_END, or 0 for the middle (move both ends).
     */
    private int dragSide;
    private float downX;
    private boolean moved;

    public MultSubRichStickerLayout(Context context) {
        this(context, null);
    }

    public MultSubRichStickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int rangeCount() {
        // When both lists have entries the MediaData units are ignored; picture items take
        // precedence.
        return items.isEmpty() ? stickers.size() : items.size();
    }

    private long startOf(int index) {
        return items.isEmpty() ? stickers.get(index).startTime : items.get(index).startTime;
    }

    private long endOf(int index) {
        return items.isEmpty() ? stickers.get(index).endTime : items.get(index).endTime;
    }

    /** One strip per range at VideoShaft's scale; the selected one stands out. */
    private void showRanges() {
        // Rebuilding from scratch keeps child index equal to range index, which placeStrip relies
        // on through getChildAt.
        removeAllViews();
        for (int i = 0; i < rangeCount(); i++) {
            TextView strip = new TextView(getContext());
            strip.setSingleLine(true);
            MediaData unit = items.isEmpty() ? stickers.get(i) : null;
            // Only subtitle units show text; text stickers and picture items get empty strips.
            strip.setText(unit instanceof SubTitleUnit ? ((SubTitleUnit) unit).line : null);
            strip.setTextColor(i == selectedIndex ? 0xFF000000 : 0xFFFFFFFF);
            strip.setBackgroundColor(i == selectedIndex ? 0xFFFFD200 : 0x66FFFFFF);
            // Width 0 is a placeholder; placeStrip sets the real x and width right after.
            addView(strip, new LayoutParams(0, LayoutParams.MATCH_PARENT));
            placeStrip(i, startOf(i), endOf(i));
        }
    }

    private void placeStrip(int index, long start, long end) {
        View strip = getChildAt(index);
        float px = VideoShaft.pxPerMs(getContext());
        // For example, at density 2 and timeScale 1 px is 0.1, so a range of 2000 to 5000 ms sits
        // at x 200 with width 300.
        strip.setX(start * px);
        strip.getLayoutParams().width = (int) ((end - start) * px);
        strip.requestLayout();
    }

    /** The range under x: the selected one first, whose ends reach a thumb's width further. */
    private int rangeAt(float x) {
        float px = VideoShaft.pxPerMs(getContext());
        // The selected range is tested first with a thumb's width of slack on each side. Its end
        // thumbs can then be grabbed just outside the strip, and it wins over any range it
        // overlaps.
        if (selectedIndex >= 0 && selectedIndex < rangeCount() && x >= startOf(selectedIndex) * px - thumbWidth
                && x <= endOf(selectedIndex) * px + thumbWidth) {
            return selectedIndex;
        }
        // Scans from the last range back, so where ranges overlap the strip added last (drawn on
        // top) is chosen.
        for (int i = rangeCount() - 1; i >= 0; i--) {
            if (x >= startOf(i) * px && x <= endOf(i) * px) {
                return i;
            }
        }
        return -1;
    }

    /** The range being dragged, moved by the finger from where it went down. */
    private long[] draggedRange(int index, float x) {
        // The delta is measured from the down point against the stored times, which stay unchanged
        // until ACTION_UP. Each move therefore recomputes from the original range rather than
        // adding up steps. For example, at 0.1 px/ms a 50px move gives 500 ms.
        long delta = (long) ((x - downX) / VideoShaft.pxPerMs(getContext()));
        long start = startOf(index);
        long end = endOf(index);
        if (dragSide == DRAG_END) {
            // An end drag is not clamped here; an end at or before the start is rejected later by
            // moveItem or moveSticker.
            return new long[]{start, end + delta};
        }
        // The start never goes below 0. A middle drag shifts the end by the same amount the start
        // actually moved, keeping the length: start 300 with delta -500 gives 0 to end - 300.
        long newStart = Math.max(0, start + delta);
        return new long[]{newStart, dragSide == DRAG_START ? end : end + newStart - start};
    }

    /**
     * A tap on a strip selects it; on the selected strip a drag of an end (DRAG_START, DRAG_END)
     * or of the middle (0: both ends) moves the range, told on lifting the finger. A touch beside
     * the strips is left to the shaft.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchIndex = rangeAt(event.getX());
                if (touchIndex < 0) {
                    // Returning false on a miss lets the parent VideoShaft receive the gesture and
                    // scrub instead.
                    return false;
                }
                float px = VideoShaft.pxPerMs(getContext());
                downX = event.getX();
                moved = false;
                // Within a thumb's width of the start counts as a start drag, within a thumb's
                // width of the end as an end drag, else the middle. The start test comes first, so
                // on a strip narrower than two thumbs the start wins.
                dragSide = downX < startOf(touchIndex) * px + thumbWidth ? DRAG_START
                        : downX > endOf(touchIndex) * px - thumbWidth ? DRAG_END : 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the gesture stays a drag, even if the finger returns.
                moved |= Math.abs(event.getX() - downX) > touchSlop;
                // Only the selected range follows the finger. A drag that began on another range
                // neither moves it nor selects it on lift.
                if (moved && touchIndex == selectedIndex) {
                    long[] range = draggedRange(touchIndex, event.getX());
                    placeStrip(touchIndex, range[0], range[1]);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int index = touchIndex;
                touchIndex = -1;
                if (!moved) {
                    if (items.isEmpty()) {
                        // A tap passes fromUser true, so the active listener is told of the
                        // selection.
                        selectSticker(stickers.get(index), true);
                    } else {
                        selectItem(items.get(index), true);
                    }
                } else if (index == selectedIndex) {
                    long[] range = draggedRange(index, event.getX());
                    // A middle drag is reported to the listener as DRAG_START.
                    int side = dragSide == DRAG_END ? DRAG_END : DRAG_START;
                    if (items.isEmpty()) {
                        moveSticker(index, range[0], range[1], side);
                    } else {
                        moveItem(index, range[0], range[1], side);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                // Rebuilding from the stored times undoes any preview position from the cancelled
                // drag.
                showRanges();
                return true;
            default:
                return true;
        }
    }

    /** The shaft is being dragged (true) or was let go at progress: the subtitle editor is told. */
    void onShaftDragged(boolean isDrag, float progress) {
        // Called by VideoShaft during and at the end of a scrub.
        if (subtitleRangeListener != null) {
            subtitleRangeListener.onShaftDragged(isDrag, progress);
        }
    }

    /**
     * Overloaded by listener type: this one serves picture stickers, the next one text and
     * subtitles.
     */
    public void setSubtitleRangeChangeListener(OnSubtitleRangeChangeListener listener) {
        rangeChangeListener = listener;
    }

    public void setSubtitleRangeChangeListener(SubtitleRangeListener listener) {
        subtitleRangeListener = listener;
    }

    // ---- picture stickers ----

    /** Shows these ranges (null: none) and drops the selection. */
    public void setItems(List<? extends TimelineItem> list, String type) {
        // Keeps the caller's item objects (not copies) in this layout's own list.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.type = type;
        selectedIndex = -1;
        showRanges();
    }

    public List<TimelineItem> getItems() {
        return items;
    }

    /** Selects the range; fromUser tells the listener, which then pauses and selects the sticker. */
    public void selectItem(TimelineItem item, boolean fromUser) {
        // Found with indexOf (equals); an item not in the list gives -1 and silently clears the
        // selection.
        selectedIndex = items.indexOf(item);
        showRanges();
        if (fromUser && rangeChangeListener != null && selectedIndex >= 0) {
            rangeChangeListener.onItemSelected(selectedIndex, true, item, true);
        }
    }

    /** The user moved one end of the index-th range. */
    public void moveItem(int index, long startTime, long endTime, int dragSide) {
        // An index out of range, or an end at or before the start, changes nothing. The redraw
        // snaps the previewed strip back to its stored times and no listener is told.
        if (index < 0 || index >= items.size() || endTime <= startTime) {
            showRanges();
            return;
        }
        TimelineItem item = items.get(index);
        // Writes straight into the shared TimelineItem before the listener hears of it.
        item.startTime = startTime;
        item.endTime = endTime;
        showRanges();
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeChanged(index, item, dragSide);
        }
    }

    // ---- text stickers and subtitles ----

    /** Shows these units (null: none) of the kind ("text", "subtitle") and drops the selection. */
    public void setStickerList(List<? extends MediaData> list, String type) {
        // Keeps the caller's unit objects in this layout's own list; while items is non-empty
        // these are not drawn.
        stickers.clear();
        if (list != null) {
            stickers.addAll(list);
        }
        this.type = type;
        selectedIndex = -1;
        showRanges();
    }

    public List<MediaData> getStickerList() {
        return stickers;
    }

    /** Selects the unit; fromUser tells the listener. */
    public void selectSticker(MediaData sticker, boolean fromUser) {
        // An unknown unit gives -1 and clears the selection without telling anyone.
        selectedIndex = stickers.indexOf(sticker);
        showRanges();
        if (fromUser && subtitleRangeListener != null && selectedIndex >= 0) {
            subtitleRangeListener.onSliderSelectionChanged(selectedIndex, true, sticker, false);
        }
    }

    /** Selects the unit without telling anyone (the shaft is scrolled to it by the editor). */
    public void locateSticker(MediaData sticker) {
        selectedIndex = stickers.indexOf(sticker);
        showRanges();
    }

    /** The user moved one end of the index-th unit. */
    public void moveSticker(int index, long startTime, long endTime, int dragSide) {
        // Same rejection as moveItem: the strip snaps back and the subtitle listener is not
        // called.
        if (index < 0 || index >= stickers.size() || endTime <= startTime) {
            showRanges();
            return;
        }
        MediaData sticker = stickers.get(index);
        // Writes straight into the shared MediaData before the listener hears of it.
        sticker.startTime = startTime;
        sticker.endTime = endTime;
        showRanges();
        if (subtitleRangeListener != null) {
            subtitleRangeListener.onSubtitleRangeChanged(index, sticker, dragSide);
        }
    }

    public void clearStickers() {
        // Clears only the text and subtitle units; picture items stay.
        stickers.clear();
        selectedIndex = -1;
        showRanges();
    }

    public void clearSelection() {
        selectedIndex = -1;
        showRanges();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getType() {
        return type;
    }

    public void release() {
        // Drops both listeners; the strips and lists stay as they are.
        rangeChangeListener = null;
        subtitleRangeListener = null;
    }

    public interface OnSubtitleRangeChangeListener {
        void onRangeChanged(int index, TimelineItem item, int dragSide);

        void onItemSelected(int index, boolean selected, TimelineItem item, boolean pause);
    }

    public interface SubtitleRangeListener {
        void onSubtitleRangeChanged(int oper, MediaData sticker, int isStart);

        void onSliderSelectionChanged(int pos, boolean enableDrag, MediaData sticker, boolean fromL);

        void onShaftDragged(boolean isDrag, float progress);
    }
}
