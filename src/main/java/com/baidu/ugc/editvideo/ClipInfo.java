/*
 * Gives TimeRange's members the names older callers use. Every instance method and static helper
 * here only forwards to one TimeRange method with the same arguments, so the arithmetic and its
 * edge cases are those of TimeRange.
 */
package com.baidu.ugc.editvideo;

import com.baidu.ugc.editor.TimeRange;

/**
 * The trim range of a video (start, end, full duration), under the name the edit controllers,
 * the publish data and the sticker/subtitle beans use. It is the editor's TimeRange (same JSON
 * keys, same rules); the members here are the names those callers read.
 */
public class ClipInfo extends TimeRange {

    public ClipInfo() {
        super();
    }

    public ClipInfo(long startTime, long endTime, long totalDuration) {
        super(startTime, endTime, totalDuration);
    }

    /** Reads the draft's clip JSON; false when it does not parse. */
    public boolean parse(String json) {
        // A null string is answered false without calling fromJson; any other text gets fromJson's
        // result.
        return json != null && fromJson(json);
    }

    /**
     * Sets all three values in one call through TimeRange.set.
     */
    public void setClipTime(long startTime, long endTime, long totalDuration) {
        set(startTime, endTime, totalDuration);
    }

    public long getStartTime() {
        return getStart();
    }

    public long getEndTime() {
        return getEnd();
    }

    public long getOriginalDuration() {
        return getDuration();
    }

    /**
     * Keeps the spelling callers use; the answer comes from TimeRange.isTrimmed.
     */
    public boolean isCliped() {
        return isTrimmed();
    }

    /** A time on the trimmed timeline to the full one. */
    public static long getOriginalStartTime(TimeRange clipInfo, long time) {
        return offsetToAbsolute(clipInfo, time);
    }

    /** An end time on the trimmed timeline to the full one. */
    public static long getOriginalEndTime(TimeRange clipInfo, long time) {
        // Forwards to shiftByStart, not to offsetToAbsolute, which getOriginalStartTime uses, so
        // start and end times can give different results for the same input.
        return shiftByStart(clipInfo, time);
    }

    /** A time on the full timeline to the trimmed one. */
    public static long getClipStartTime(TimeRange clipInfo, long time) {
        return offsetFromStart(clipInfo, time);
    }

    /** The end of the trimmed timeline for a full-timeline duration. */
    public static long getClipEndTime(TimeRange clipInfo, long duration) {
        return clampOffset(clipInfo, duration);
    }

    public static long getOriginalDuration(TimeRange clipInfo, long duration) {
        return durationOf(clipInfo, duration);
    }

    /** A fraction of the trimmed span to a fraction of the full duration. */
    public static float getOriginalPercent(TimeRange clipInfo, float percent) {
        return toAbsolute(clipInfo, percent);
    }

    /** A fraction of the full duration to a fraction of the trimmed span (0 outside it). */
    public static float getClipPercent(TimeRange clipInfo, float percent) {
        return fractionOf(clipInfo, percent);
    }

    public static boolean isPercentContain(TimeRange clipInfo, float percent) {
        return isWithinFraction(clipInfo, percent);
    }

    /** The full-timeline time of a cover picked at the given fraction, kept inside the range. */
    public static long getOriginalCoverTime(TimeRange clipInfo, float percent) {
        return scaleToRange(clipInfo, percent);
    }
}
