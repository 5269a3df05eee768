package com.belvatia.activity.utils

import android.util.Log

/**
 * The app's log helper: messages go to the Android log under one tag.
 */
object XXBLog {
    private const val TAG = "XXBLog"

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message ?: "null")
    }

    @JvmStatic
    fun i(message: String?) {
        Log.i(TAG, message ?: "null")
    }
}
