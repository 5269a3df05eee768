package com.velvalix.frame.diandu.utils;

import android.content.Context;

/**
 * Keeps the time spent in the module's screens: the reading time of the open screen, and the
 * totals of the two kinds of web pages.
 */
public class StudyTimeRecorder {

    public static void save(Context context, long durationMillis) {
        NetworkUtil.putString(context, "study_time", String.valueOf(durationMillis));
    }

    public static void addPrimaryTime(Context context, long durationMillis) {
        add(context, "study_time_primary", durationMillis);
    }

    public static void addSecondaryTime(Context context, long durationMillis) {
        add(context, "study_time_secondary", durationMillis);
    }

    private static void add(Context context, String key, long durationMillis) {
        String old = NetworkUtil.getString(context, key);
        long total = (old.isEmpty() ? 0 : Long.parseLong(old)) + durationMillis;
        NetworkUtil.putString(context, key, String.valueOf(total));
    }
}
