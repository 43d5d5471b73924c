/*
 * Pairs a DuStickerItem with the start and end times it is shown, where -1 means unset, plus an
 * optional TimeRange that the offset methods measure against. toJsonString writes the form that
 * parse reads back: the sticker's JSON as a string under fufaceItem, plus both times. Equality and
 * hashing use only the sticker id, so copies with different times count as equal in collections.
 * An object is invalid when it or its sticker is null.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.editor.TimeRange;

import org.json.JSONObject;

/**
 * 贴纸的显示时间范围，startTime 或 endTime 为 -1 代表未设置显示时长
 */
public class StickerTimeRange {

    /**
     * 贴纸数据
     */
    public DuStickerItem sticker;
    public TimeRange timeline;
    /**
     * 贴纸开始显示时间
     */
    public long startTime = -1;
    /**
     * 贴纸结束显示时间
     */
    public long endTime = -1;

    /**
     * 用贴纸数据创建未设置时间范围的对象
     */
    public static StickerTimeRange fromSticker(DuStickerItem sticker) {
        StickerTimeRange timeRange = new StickerTimeRange();
        timeRange.sticker = sticker;
        return timeRange;
    }

    /**
     * 复制原对象，贴纸数据共用同一引用
     */
    public static StickerTimeRange copy(StickerTimeRange stickerTimeRange) {
        if (isInvalid(stickerTimeRange)) {
            return null;
        }
        StickerTimeRange result = new StickerTimeRange();
        result.sticker = stickerTimeRange.sticker;
        result.startTime = stickerTimeRange.startTime;
        result.endTime = stickerTimeRange.endTime;
        return result;
    }

    public void setTimeline(TimeRange timeline) {
        this.timeline = timeline;
    }

    /**
     * 解析 Json
     */
    public static StickerTimeRange parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        StickerTimeRange stickerTimeRange = new StickerTimeRange();
        try {
            JSONObject source = new JSONObject(json);
            stickerTimeRange.startTime = source.optLong("startTime", -1);
            stickerTimeRange.endTime = source.optLong("endTime", -1);
            String stickerJson = source.optString("fufaceItem");
            DuStickerItem duStickerItem = new DuStickerItem();
            if (!TextUtils.isEmpty(stickerJson)) {
                duStickerItem.parse(stickerJson);
            }
            stickerTimeRange.sticker = duStickerItem;
            return stickerTimeRange;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 生成 Json
     */
    public static String toJsonString(StickerTimeRange stickerTimeRange) {
        // Also returns null if the sticker's toJson or a put throws.
        if (isInvalid(stickerTimeRange)) {
            return null;
        }
        JSONObject source = new JSONObject();
        try {
            source.put("fufaceItem", stickerTimeRange.sticker.toJson().toString());
            source.put("startTime", stickerTimeRange.startTime);
            source.put("endTime", stickerTimeRange.endTime);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return source.toString();
    }

    /**
     * 判断是否是同一个贴纸，true 判断 id/startTime/endTime/，false 仅判断 id
     */
    public boolean isSameSticker(Object obj, boolean checkTime) {
        // Both stickers must be non-null. The ids are compared with TextUtils.equals, so two null
        // ids match. Example: the same id with starts 0 and 500 gives false with checkTime and
        // true without it.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof StickerTimeRange)) {
            return false;
        }
        StickerTimeRange otherSticker = (StickerTimeRange) obj;
        if (sticker == null || otherSticker.sticker == null) {
            return false;
        }
        boolean idEquals = TextUtils.equals(sticker.id, otherSticker.sticker.id);
        if (!checkTime) {
            return idEquals;
        }
        return idEquals && (startTime == otherSticker.startTime) && (endTime == otherSticker.endTime);
    }

    @Override
    public boolean equals(Object obj) {
        // 仅比较贴纸 id
        return isSameSticker(obj, false);
    }

    @Override
    public int hashCode() {
        // Uses the id's string form, so objects equal by id share a hash; a missing sticker or id
        // hashes to 0.
        return sticker == null || sticker.id == null ? 0 : sticker.id.toString().hashCode();
    }

    /**
     * 判断开始/结束时间是否未设置
     */
    public boolean isTimeUnset() {
        // Either side being -1 counts as unset, so a range with only its start set still reads as
        // unset.
        return startTime == -1 || endTime == -1;
    }

    /**
     * 相对于 timeline 的开始偏移
     */
    public long getStartOffset() {
        // Both offsets delegate to TimeRange with the current timeline, which stays null if
        // setTimeline was never called.
        return TimeRange.offsetFromStart(timeline, startTime);
    }

    /**
     * 相对于 timeline 的结束偏移
     */
    public long getEndOffset() {
        return TimeRange.clampOffset(timeline, endTime);
    }

    /**
     * 设置结束时间
     */
    public void setEndTime(long endTime) {
        log("setEndTime " + endTime);
        this.endTime = endTime;
    }

    /**
     * 设置开始时间
     */
    public void setStartTime(long startTime) {
        log("setStartTime " + startTime);
        this.startTime = startTime;
    }

    public void log(String msg) {
        // 日志输出已关闭
    }

    /**
     * 重置时间范围到初始值：-1 ~ -1
     */
    public void resetTimes() {
        startTime = -1;
        endTime = -1;
    }

    /**
     * 对象或贴纸数据为空时视为无效
     */
    public static boolean isInvalid(StickerTimeRange stickerTimeRange) {
        if (stickerTimeRange == null) {
            return true;
        }
        if (stickerTimeRange.sticker == null) {
            return true;
        }
        return false;
    }
}
