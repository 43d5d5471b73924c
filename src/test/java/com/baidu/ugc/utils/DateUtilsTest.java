/*
 * Pins three things in DateUtils: how it parses a picked date and time, the month lengths it
 * gives, and how it splits a millisecond duration into whole minutes and seconds.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtilsTest {

    @Test
    public void pickedTimeParsesToItsMoment() throws Exception {
        // The expected moment comes from the same pattern in the default locale and time zone, so
        // the test holds wherever it runs.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse("2024-02-29 08:05").getTime();
        assertEquals(expected, DateUtils.parseDateTime("2024-02-29 08:05"));
        // Text that does not fit the pattern gives -1 instead of throwing.
        assertEquals(-1L, DateUtils.parseDateTime("tomorrow"));
    }

    @Test
    public void monthLengthsFollowTheCalendar() {
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        assertEquals(28, DateUtils.getDaysInMonth(2023, 2));
        assertEquals(31, DateUtils.getDaysInMonth(2023, 12));
    }

    @Test
    public void durationsSplitIntoMinutesAndSeconds() {
        // 125999 ms is 125 whole seconds once the leftover 999 ms is dropped, which makes 2
        // minutes and 5 seconds.
        assertArrayEquals(new long[]{2, 5}, DateUtils.splitMinutesSeconds(125_999L));
        assertEquals("02:05", DateUtils.formatTime(125_999L));
        // A negative duration comes back as zero minutes and zero seconds.
        assertArrayEquals(new long[]{0, 0}, DateUtils.splitMinutesSeconds(-5L));
    }
}
