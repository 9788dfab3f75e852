/*
 * Sets the default time zone to Asia/Shanghai before each test and restores the previous zone
 * after it, so the expected strings do not depend on the machine. The tests check StringUtils and
 * TimeUtils conversions of server seconds to dates, of ride seconds to durations, and the date
 * comparison used to choose which log files to upload.
 */
package com.zenmerix.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server sends times as seconds since 1970; screens show them in the device's time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatsTest {
    private TimeZone timeZone;

    @Before
    public void inShanghai() {
        timeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void serverSecondsAsDates() {
        assertEquals("2023-11-15", StringUtils.timeStamp2Date("1700000000", "yyyy-MM-dd"));
        // 1700000000 s is 2023-11-14 22:13:20 UTC, which at UTC+8 is 2023-11-15 06:13:20. The
        // ".75" fraction does not show in the result.
        assertEquals("2023.11.15 06:13:20", StringUtils.timeStamp2DateDot("1700000000.75", "yyyy.MM.dd HH:mm:ss"));
        // an unfinished payment has no finish time
        assertEquals("", StringUtils.timeStamp2DateDot("0", "yyyy.MM.dd HH:mm:ss"));
        assertEquals("", StringUtils.timeStamp2DateDot("", "yyyy-MM-dd HH:mm"));
        assertEquals("", StringUtils.timeStamp2DateDot(null, "yyyy-MM-dd HH:mm"));
        // The same instant given in milliseconds, formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals("2023-11-15 06:13:20", TimeUtils.milliseconds2String(1700000000000L));
    }

    @Test
    public void rideDurationInHoursMinutesSeconds() {
        assertEquals("00:00:59", TimeUtils.parseTime(59));
        // 3725 = 3600 + 2 × 60 + 5.
        assertEquals("01:02:05", TimeUtils.parseTime(3725));
        // Hours do not wrap at 24: 90000 s is 25 h.
        assertEquals("25:00:00", TimeUtils.parseTime(90000));
    }

    @Test
    public void logFilesOfEarlierDaysAreTheOnesToUpload() {
        assertTrue(TimeUtils.isDate2Bigger("2023-11-14", "2023-11-15"));
        assertTrue(TimeUtils.isDate2Bigger("2022-12-31", "2023-01-01"));
        assertFalse(TimeUtils.isDate2Bigger("2023-11-15", "2023-11-15"));
        assertFalse(TimeUtils.isDate2Bigger("2023-11-16", "2023-11-15"));
        // A file name that is not a date gives false.
        assertFalse(TimeUtils.isDate2Bigger("notes.txt", "2023-11-15"));
    }
}
