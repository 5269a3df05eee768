package com.velvalix.frame.diandu.utils;

/**
 * Drops taps that come within half a second of the last one taken.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MILLIS = 500;
    private static long lastClick;

    public static synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL_MILLIS) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
