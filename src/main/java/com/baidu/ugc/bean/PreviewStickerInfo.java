/*
 * Wraps a chosen face sticker item with an optional time range on the preview and an optional clip
 * used to map that range. A start or end time of -1 means the range is unset. Instances are built
 * with from, copied with clone and saved or restored as a JSON string through the static toJson
 * and parse. isNull treats a missing sticker item the same as a missing object.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.editvideo.ClipInfo;

import org.json.JSONObject;

public class PreviewStickerInfo {
    private static final String TAG = "PreviewSticker";
    public DuStickerItem fufaceItem;
    public long startTime = -1;
    public long endTime = -1;
    public ClipInfo mClipInfo;

    /**
     * Compares by sticker id only; start and end times are ignored.
     */
    @Override
    public boolean equals(Object other) {
        return equals(other, false);
    }

    /**
     * Returns true only when both sides are PreviewStickerInfo objects and both have a non-null
     * sticker item whose ids match under TextUtils.equals; when isEqualTime is set, startTime and
     * endTime must match too. Two objects that both lack an item compare unequal, even to
     * themselves.
     */
    public boolean equals(Object other, boolean isEqualTime) {
        if (other == null) {
            return false;
        }
        if (other instanceof PreviewStickerInfo) {
            PreviewStickerInfo previewStickerInfo = (PreviewStickerInfo) other;
            if (fufaceItem != null && previewStickerInfo.fufaceItem != null) {
                String id1 = fufaceItem.id;
                String id2 = previewStickerInfo.fufaceItem.id;
                boolean idEqual = TextUtils.equals(id1, id2);
                if (!isEqualTime) {
                    return idEqual;
                }
                return idEqual && startTime == previewStickerInfo.startTime && endTime == previewStickerInfo.endTime;
            }
        }
        return false;
    }

    public static boolean isNull(PreviewStickerInfo previewStickerInfo) {
        return previewStickerInfo == null || previewStickerInfo.fufaceItem == null;
    }

    /**
     * Copies the sticker item reference and both times, so the copy shares the same DuStickerItem;
     * a null or itemless input gives null.
     */
    public static PreviewStickerInfo clone(PreviewStickerInfo previewStickerInfo) {
        if (PreviewStickerInfo.isNull(previewStickerInfo)) {
            return null;
        }
        PreviewStickerInfo info = new PreviewStickerInfo();
        info.fufaceItem = previewStickerInfo.fufaceItem;
        info.startTime = previewStickerInfo.startTime;
        info.endTime = previewStickerInfo.endTime;
        return info;
    }

    /**
     * The sticker item is stored as its own JSON text (a string value), not as a nested object,
     * and parse reads it back the same way; any exception gives null.
     */
    public static String toJson(PreviewStickerInfo previewStickerInfo) {
        if (PreviewStickerInfo.isNull(previewStickerInfo)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fufaceItem", previewStickerInfo.fufaceItem.toJson().toString());
            jsonObject.put("startTime", previewStickerInfo.startTime);
            jsonObject.put("endTime", previewStickerInfo.endTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * A present string always gives an info with a sticker item: when "fufaceItem" is missing or
     * empty, a new, unparsed DuStickerItem is attached, so isNull is false for the result; missing
     * times default to -1.
     */
    public static PreviewStickerInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        PreviewStickerInfo info = new PreviewStickerInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.startTime = jsonObject.optLong("startTime", -1);
            info.endTime = jsonObject.optLong("endTime", -1);
            String faceItem = jsonObject.optString("fufaceItem");
            DuStickerItem item = new DuStickerItem();
            if (!TextUtils.isEmpty(faceItem)) {
                item.parse(faceItem);
            }
            info.fufaceItem = item;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result has no range, since both times stay -1, and no clip info.
     */
    public static PreviewStickerInfo from(DuStickerItem item) {
        PreviewStickerInfo info = new PreviewStickerInfo();
        info.fufaceItem = item;
        return info;
    }

    public void resetRangeTime() {
        startTime = -1;
        endTime = -1;
    }

    /**
     * True when either end is unset, for example startTime 1000 with endTime -1.
     */
    public boolean isInitRangeTime() {
        return startTime == -1 || endTime == -1;
    }

    /**
     * Passes the stored time and mClipInfo to ClipInfo.getClipStartTime, so the result can differ
     * from the startTime field whenever a clip is set.
     */
    public long getStartTime() {
        return ClipInfo.getClipStartTime(mClipInfo, startTime);
    }

    /**
     * Works like getStartTime, but for the end time through ClipInfo.getClipEndTime.
     */
    public long getEndTime() {
        return ClipInfo.getClipEndTime(mClipInfo, endTime);
    }

    public void d(String content) {
    }

    public void setStartTime(long startTime) {
        d("setStartTime " + startTime);
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        d("setEndTime " + endTime);
        this.endTime = endTime;
    }

    public void setClipInfo(ClipInfo clipInfo) {
        this.mClipInfo = clipInfo;
    }
}
