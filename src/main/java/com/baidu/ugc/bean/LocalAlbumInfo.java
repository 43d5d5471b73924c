/*
 * Holds one local photo or video for the album screens along with its selection, trim and speed
 * state. The two speeds multiply in getCurrentSpeed, and getDurationWithSpeed divides the trimmed
 * range by that product. The static size check lets a caller work out the value it then passes to
 * setOverSupportSize. Identity is the path, or the uri when the path is empty, so equals and
 * hashCode agree and a hashed set keeps one entry per file; compareTo looks only at date, so it
 * can call two different files equal.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A photo (mediaType 0) or video (mediaType 1) of the local album, with its selection state, trim
 * range and speeds. It travels between the album screens as Gson JSON (toJsonString/toJSONList,
 * read back through Gson with the same field names).
 */
public class LocalAlbumInfo extends LocalEntity implements Cloneable, Comparable<LocalAlbumInfo> {
    private static final long serialVersionUID = 1L;

    /** Longer and shorter side from which a video counts as too large (4K). */
    private static final int MAX_SUPPORT_LONG_SIDE = 3840;
    private static final int MAX_SUPPORT_SHORT_SIDE = 2160;

    public String uuid;
    public String path;
    public String uri;
    public int imageId;
    /** 0 photo, 1 video. */
    public int mediaType;
    public int width;
    public int height;
    public int orientation;
    public float angle;
    public long size;
    /** Time taken or added, in milliseconds. */
    public long date;
    public long duration;
    public long startTime;
    public long endTime;
    /** 0 fits, 1 too short, 2 too long. */
    public int durationType;
    public boolean isSelected;
    public int selectCount;
    public int faceNum;
    public int score;
    /**
     * Both speeds start at 1.0; because the class has a no-argument constructor, Gson keeps that
     * value when the JSON lacks the field.
     */
    public float mSelfSpeed = 1.0f;
    public float mGlobalSpeed = 1.0f;
    private boolean overSupportSize;
    private boolean showSpeedChanger;

    /**
     * The larger side is tested against the long limit and the smaller against the short one, so
     * orientation does not matter: 3840x2160 and 2160x3840 are both true, while 3840x2000 is false
     * because its shorter side is below 2160.
     */
    public static boolean checkOverSupportSize(int width, int height) {
        return Math.max(width, height) >= MAX_SUPPORT_LONG_SIDE
                && Math.min(width, height) >= MAX_SUPPORT_SHORT_SIDE;
    }

    public boolean isOverSupportSize() {
        return overSupportSize;
    }

    public void setOverSupportSize(boolean overSupportSize) {
        this.overSupportSize = overSupportSize;
    }

    public boolean isShowSpeedChanger() {
        return showSpeedChanger;
    }

    public void setShowSpeedChanger(boolean showSpeedChanger) {
        this.showSpeedChanger = showSpeedChanger;
    }

    /** The clip's own speed times the speed set for the whole edit. */
    public float getCurrentSpeed() {
        return mSelfSpeed * mGlobalSpeed;
    }

    /** Length of the trimmed range as it plays at the current speed. */
    public long getDurationWithSpeed() {
        // A trim counts only when endTime is after startTime, so an unset trim (both 0) falls back
        // to the whole duration.
        long range = endTime > startTime ? endTime - startTime : duration;
        float speed = getCurrentSpeed();
        // Example: start 1000, end 7000, own speed 2 and global speed 1.5 give 6000 / 3.0 = 2000
        // ms; a speed of 0 or below returns the range undivided.
        return speed > 0 ? (long) (range / speed) : range;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public static String toJsonString(LocalAlbumInfo info) {
        if (info == null) {
            return null;
        }
        return new Gson().toJson(info);
    }

    public static String toJSONList(ArrayList<LocalAlbumInfo> list) {
        if (list == null) {
            return null;
        }
        return new Gson().toJson(list);
    }

    @Override
    public LocalAlbumInfo clone() {
        try {
            // Object.clone copies field by field, and every field is a primitive or a String, so
            // the copy shares nothing mutable with the original; the class is Cloneable, so the
            // catch is not reached.
            return (LocalAlbumInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Newest first. */
    @Override
    public int compareTo(LocalAlbumInfo other) {
        // The arguments are swapped so larger dates sort first: dates 200 and 100 sort as 200,
        // 100. Equal dates compare as 0 even for different files.
        return Long.compare(other.date, date);
    }

    private String key() {
        // An empty path counts as unset, so an item that only has a uri is identified by the uri.
        return !TextUtils.isEmpty(path) ? path : uri;
    }

    /** The same file: equal paths, or equal uris where the path is not set. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalAlbumInfo)) {
            return false;
        }
        String key = key();
        // Two different items that both have no key are never equal.
        return key != null && key.equals(((LocalAlbumInfo) obj).key());
    }

    @Override
    public int hashCode() {
        String key = key();
        // Uses the same key as equals so equal items share a hash; an item with no path or uri
        // hashes to 0.
        return key == null ? 0 : key.hashCode();
    }
}
