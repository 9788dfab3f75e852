package com.zenmerix.corelib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A duration in seconds as "HH:mm:ss"; the hours go past 24.
     */
    public static String parseTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * True when date2 is a later day than date1, both "yyyy-MM-dd"; false when either is no date.
     */
    public static boolean isDate2Bigger(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.parse(date2).after(format.parse(date1));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * As "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String milliseconds2String(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(milliseconds));
    }
}
