/*
 * Formats durations as minutes and seconds, formats and parses wall-clock time stamps with a date
 * pattern in the default locale and time zone, and counts the days in a month. formatTime builds
 * on splitMinutesSeconds, and each formatter is created per call, so no SimpleDateFormat instance
 * is shared between threads.
 */
package com.baidu.ugc.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations for the screens.
 */
public class DateUtils {

    static final String DEFAULT_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm";
    static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /** Milliseconds as "mm:ss". */
    public static String formatTime(long millis) {
        long[] parts = splitMinutesSeconds(millis);
        // e.g. 125000 ms splits into {2, 5} and prints "02:05"; minute counts above 99 print with
        // more digits.
        return String.format(Locale.getDefault(), "%02d:%02d", parts[0], parts[1]);
    }

    /** Milliseconds as {minutes, seconds}; negative values count as 0. */
    public static long[] splitMinutesSeconds(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        return new long[]{seconds / 60, seconds % 60};
    }

    /** A time stamp (ms) in the pattern, "yyyy-MM-dd HH:mm" when the pattern is null. */
    public static String formatTimeStamp(long timeStamp, String pattern) {
        // An empty pattern falls back to the default, just as a null one does.
        SimpleDateFormat format = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_TIMESTAMP_PATTERN : pattern,
                Locale.getDefault());
        return format.format(new Date(timeStamp));
    }

    /** Days of the month (1..12) of the year. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields so only year, month and day 1 decide the result;
        // Calendar months start at 0, hence month - 1, and month 2 of a leap year gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM-dd HH:mm" in ms since the epoch; -1 when it does not parse. */
    public static long parseDateTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1L;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return -1L;
        }
    }
}
