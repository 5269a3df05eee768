package com.belvatia.activity.utils

import android.util.Log

/** The app's log lines, under one tag. */
object XXBLog {
    private const val TAG = "XXB"

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun i(message: String) {
        Log.i(TAG, message)
    }
}
