/*
 * Wraps android.util.Log so that any object, null included, can be logged through its
 * String.valueOf text.
 */
package com.belvatia.utils;

import android.util.Log;

/**
 * Logging of the old screens.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The throwable is passed to Log as well, so its stack trace is logged after its message.
     */
    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
