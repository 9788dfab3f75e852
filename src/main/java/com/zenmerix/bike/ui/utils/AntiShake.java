package com.zenmerix.bike.ui.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: check() is true when the previous accepted tap came less than a second ago.
 */
public class AntiShake {
    private static final long MIN_INTERVAL_MS = 1000;
    private long lastAcceptedTime;

    public boolean check() {
        long now = SystemClock.elapsedRealtime();
        if (lastAcceptedTime != 0 && now - lastAcceptedTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastAcceptedTime = now;
        return false;
    }
}
