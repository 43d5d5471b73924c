/*
 * Holds a trim window [start, end] inside a media of length duration, and converts offsets and 0–1
 * fractions between the full timeline and the trimmed one. Most helpers are static and take a
 * range that may be null. A null range means no trim, so the helper returns its input unchanged.
 * The exceptions are scaleToRange, which returns 0, and contains and isWithinFraction, which
 * return true. State comes from the constructor, set or fromJson, and round-trips through toJson
 * under the same three keys.
 */
package com.baidu.ugc.editor;

import org.json.JSONObject;

/**
 * 管理剪切相关信息
 *
 */
public class TimeRange implements Cloneable {
    private long start;
    /**
     * Long.MAX_VALUE survives only with the no-arg constructor. set overwrites it, and fromJson
     * writes 0 when mEndTime is absent because optLong defaults to 0.
     */
    private long end = Long.MAX_VALUE;
    private long duration;

    public TimeRange(long startTime, long endTime, long totalDuration) {
        set(startTime, endTime, totalDuration);
    }

    /**
     * 将输入值翻译为相对绝对时间轴的偏移量
     */
    public static long offsetToAbsolute(TimeRange timeRange, long offset) {
        if (timeRange == null) {
            return offset;
        }
        // Adds the trim start and floors the result at 0. For example, start 2000 and offset 500
        // give 2500.
        return Math.max(0, offset + timeRange.start);
    }

    /**
     * 将剪切区间内 0-1 的比例换算为总时长上的比例
     */
    public static float toAbsolute(TimeRange timeRange, float ratio) {
        if (timeRange == null) {
            return ratio;
        }
        // Maps a fraction of the trimmed span to a fraction of the full duration, rounding the
        // offset to the nearest unit. With start 2000, end 6000, duration 10000 and ratio 0.5, the
        // offset is 2000, which becomes 4000 on the full timeline and then 0.4. The duration must
        // be nonzero for a finite result.
        return offsetToAbsolute(timeRange, (long) (ratio * (timeRange.end - timeRange.start) + 0.5)) / (float) timeRange.duration;
    }

    /**
     * 将输入值翻译为相对剪切时间轴的偏移量
     */
    public static long offsetFromStart(TimeRange timeRange, long offset) {
        if (timeRange == null) {
            return offset;
        }
        return Math.max(0, (offset - timeRange.start));
    }

    /**
     * 将输入值校准到剪切时间轴范围内
     */
    public static long clampToRange(TimeRange timeRange, long timestamp) {
        if (timeRange == null) {
            return timestamp;
        }
        // Bounds are inclusive, and an out-of-range value snaps to start, not to the nearest
        // bound. With [2000, 6000], 7000 returns 2000.
        return timestamp <= timeRange.getEnd() && timestamp >= timeRange.getStart() ? timestamp : timeRange.getStart();
    }

    public static long clampOffset(TimeRange timeRange, long duration) {
        if (timeRange == null) {
            return duration;
        }
        return Math.min(duration - timeRange.start, timeRange.end);
    }

    public static float fractionOf(TimeRange timeRange, float fraction) {
        if (timeRange == null) {
            return fraction;
        }
        long offset = (long) (timeRange.duration * fraction + 0.5f);
        // Inverse of toAbsolute. With duration 10000 and fraction 0.4 the offset is 4000, which
        // lies inside [2000, 6000], so the result is (4000 - 2000) / 4000 = 0.5. An offset outside
        // the range yields 0.
        if (contains(timeRange, offset)) {
            return offsetFromStart(timeRange, offset) / (float) (timeRange.end - timeRange.start);
        }
        return 0;
    }

    public static long scaleToRange(TimeRange timeRange, float segment) {
        if (timeRange == null) {
            return 0;
        }
        return clampToRange(timeRange, (long) (timeRange.getDuration() * segment));
    }

    public static long durationOf(TimeRange timeRange, long duration) {
        if (timeRange == null) {
            return duration;
        }
        // The argument is used only when the range is null.
        return timeRange.duration;
    }

    public static long shiftByStart(TimeRange timeRange, long duration) {
        if (timeRange == null) {
            return duration;
        }
        // Unlike offsetToAbsolute, this sum is not floored at 0.
        return duration + timeRange.start;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        return duration;
    }

    public long getStart() {
        return start;
    }

    public boolean isTrimmed() {
        return start > 0 || end < duration;
    }

    public static boolean isWithinFraction(TimeRange range, float fraction) {
        if (range == null) {
            return true;
        }
        float start = range.getStart() / (float) range.getDuration();
        float end = range.getEnd() / (float) range.getDuration();

        return fraction >= start && fraction <= end;
    }

    public static boolean contains(TimeRange range, long timestamp) {
        return range == null || timestamp >= range.start && timestamp <= range.end;
    }

    public boolean fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If the string fails to parse, the exception is thrown before any field is assigned,
            // so the old values stay and false is returned.
            start = jsonObject.optLong("mStartTime");
            end = jsonObject.optLong("mEndTime");
            duration = jsonObject.optLong("mDuration");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void set(long startTime, long endTime, long totalDuration) {
        start = startTime;
        end = endTime;
        duration = totalDuration;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mStartTime", start);
            jsonObject.put("mEndTime", end);
            jsonObject.put("mDuration", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return super.toString() + ":[" + start + "," + end + "," + duration + "]";
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public TimeRange() {}
}
