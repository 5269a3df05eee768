package com.velvalix.frame.diandu.utils;

import android.os.SystemClock;

/**
 * Turns a chronometer's shown time ("mm:ss" or "h:mm:ss") back into its base, so that it goes on
 * from there.
 */
public class ChronometerUtils {

    public static long getBase(String shown) {
        long seconds = 0;
        for (String part : shown.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return SystemClock.elapsedRealtime() - seconds * 1000;
    }
}
