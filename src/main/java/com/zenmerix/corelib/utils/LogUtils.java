package com.zenmerix.corelib.utils;

import android.util.Log;

public class LogUtils {
    // Log.isLoggable refuses longer tags on older systems
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Touches no Android class: it runs in static initialisers.
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    /**
     * Silent unless debug logging is on for the tag (adb shell setprop log.tag.TAG DEBUG).
     */
    public static void LOGD(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
