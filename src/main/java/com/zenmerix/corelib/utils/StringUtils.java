package com.zenmerix.corelib.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * @param seconds whole seconds since 1970
     * @param format  a SimpleDateFormat pattern, in the device's time zone
     */
    public static String timeStamp2Date(String seconds, String format) {
        return format(Long.parseLong(seconds) * 1000, format);
    }

    /**
     * As timeStamp2Date, for the server's times, which may carry a fraction after a dot
     * ("1500000000.25"); an empty, unset ("0") or unreadable time gives "".
     */
    public static String timeStamp2DateDot(String seconds, String format) {
        try {
            long millis = TextUtils.isEmpty(seconds) ? 0 : (long) (Double.parseDouble(seconds) * 1000);
            return millis > 0 ? format(millis, format) : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Every character a Chinese one.
     */
    public static boolean isChinese(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5]+");
    }

    private static String format(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
