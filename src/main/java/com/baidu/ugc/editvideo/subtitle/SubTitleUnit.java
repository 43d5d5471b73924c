/*
 * Keeps one subtitle's text and placement as public fields on top of MediaData and converts whole
 * lists of units to and from JSON with Gson. isSameProperty decides whether an edited unit needs
 * new layout, clone makes an editable copy, and the transient mOriginalUnit link never survives a
 * JSON round trip.
 */
package com.baidu.ugc.editvideo.subtitle;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.MediaData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One subtitle line shown from startTime to endTime (ms): the Chinese line and its English line,
 * where it sits on the preview (as a share of the view, -1 until laid out, and in pixels), and,
 * for a line cut to a shorter range, the unit it was cut from. Drafts keep lists of them as Gson
 * JSON (arrayToJson/parseArray).
 */
public class SubTitleUnit extends MediaData implements Cloneable {
    public String line;
    public String engLine;
    public float leftPercent = -1.0f;
    public float topPercent = -1.0f;
    public float leftPaddingPercent;
    public float topPaddingPercent;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean mIsNeedCache = true;
    /**
     * Transient, so Gson neither writes nor reads it: a list that went through arrayToJson and
     * parseArray always comes back with this null.
     */
    public transient SubTitleUnit mOriginalUnit;

    /** Same text and same place, so nothing has to be laid out again. */
    public boolean isSameProperty(SubTitleUnit other) {
        // The pixel box (x, y, width, height) and mIsNeedCache are left out; floats are compared
        // exactly, so an unplaced -1 matches only another -1.
        return other != null && TextUtils.equals(line, other.line) && TextUtils.equals(engLine, other.engLine)
                && leftPercent == other.leftPercent && topPercent == other.topPercent
                && leftPaddingPercent == other.leftPaddingPercent && topPaddingPercent == other.topPaddingPercent;
    }

    /** A copy of this line; the editors catch CloneNotSupportedException around it. */
    @Override
    public SubTitleUnit clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares mOriginalUnit with this unit.
        return (SubTitleUnit) super.clone();
    }

    public static String arrayToJson(List<SubTitleUnit> units) {
        if (units == null) {
            return null;
        }
        return new Gson().toJson(units);
    }

    /** Reads what arrayToJson wrote; null for empty or malformed text. */
    public static List<SubTitleUnit> parseArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken keeps the element type, so entries come back as SubTitleUnit
            // objects rather than maps.
            return new Gson().fromJson(json, new TypeToken<ArrayList<SubTitleUnit>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
