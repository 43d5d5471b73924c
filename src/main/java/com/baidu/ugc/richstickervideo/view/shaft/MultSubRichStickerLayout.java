package com.baidu.ugc.richstickervideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.ugc.editvideo.data.MediaData;
import com.baidu.ugc.editvideo.data.TimelineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The track under the video shaft that holds the time ranges of one kind of sticker (picture
 * stickers as TimelineItems, text and subtitles as MediaData units): which one is selected, and
 * each range as the user moves its start or end. The sticker editor listens through
 * OnSubtitleRangeChangeListener, the subtitle editor through SubtitleRangeListener.
 */
public class MultSubRichStickerLayout extends FrameLayout {
    /** Which end of a range moved, as the editors read it. */
    public static final int DRAG_START = 1;
    public static final int DRAG_END = 2;

    private final List<TimelineItem> items = new ArrayList<>();
    private final List<MediaData> stickers = new ArrayList<>();
    private String type = "";
    private int selectedIndex = -1;
    private OnSubtitleRangeChangeListener rangeChangeListener;
    private SubtitleRangeListener subtitleRangeListener;

    public MultSubRichStickerLayout(Context context) {
        this(context, null);
    }

    public MultSubRichStickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitleRangeChangeListener(OnSubtitleRangeChangeListener listener) {
        rangeChangeListener = listener;
    }

    public void setSubtitleRangeChangeListener(SubtitleRangeListener listener) {
        subtitleRangeListener = listener;
    }

    // ---- picture stickers ----

    /** Shows these ranges (null: none) and drops the selection. */
    public void setItems(List<? extends TimelineItem> list, String type) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.type = type;
        selectedIndex = -1;
    }

    public List<TimelineItem> getItems() {
        return items;
    }

    /** Selects the range; fromUser tells the listener, which then pauses and selects the sticker. */
    public void selectItem(TimelineItem item, boolean fromUser) {
        selectedIndex = items.indexOf(item);
        if (fromUser && rangeChangeListener != null && selectedIndex >= 0) {
            rangeChangeListener.onItemSelected(selectedIndex, true, item, true);
        }
    }

    /** The user moved one end of the index-th range. */
    public void moveItem(int index, long startTime, long endTime, int dragSide) {
        if (index < 0 || index >= items.size() || endTime <= startTime) {
            return;
        }
        TimelineItem item = items.get(index);
        item.startTime = startTime;
        item.endTime = endTime;
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeChanged(index, item, dragSide);
        }
    }

    // ---- text stickers and subtitles ----

    /** Shows these units (null: none) of the kind ("text", "subtitle") and drops the selection. */
    public void setStickerList(List<? extends MediaData> list, String type) {
        stickers.clear();
        if (list != null) {
            stickers.addAll(list);
        }
        this.type = type;
        selectedIndex = -1;
    }

    public List<MediaData> getStickerList() {
        return stickers;
    }

    /** Selects the unit; fromUser tells the listener. */
    public void selectSticker(MediaData sticker, boolean fromUser) {
        selectedIndex = stickers.indexOf(sticker);
        if (fromUser && subtitleRangeListener != null && selectedIndex >= 0) {
            subtitleRangeListener.onSliderSelectionChanged(selectedIndex, true, sticker, false);
        }
    }

    /** Selects the unit without telling anyone (the shaft is scrolled to it by the editor). */
    public void locateSticker(MediaData sticker) {
        selectedIndex = stickers.indexOf(sticker);
    }

    /** The user moved one end of the index-th unit. */
    public void moveSticker(int index, long startTime, long endTime, int dragSide) {
        if (index < 0 || index >= stickers.size() || endTime <= startTime) {
            return;
        }
        MediaData sticker = stickers.get(index);
        sticker.startTime = startTime;
        sticker.endTime = endTime;
        if (subtitleRangeListener != null) {
            subtitleRangeListener.onSubtitleRangeChanged(index, sticker, dragSide);
        }
    }

    public void clearStickers() {
        stickers.clear();
        selectedIndex = -1;
    }

    public void clearSelection() {
        selectedIndex = -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getType() {
        return type;
    }

    public void release() {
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
