/*
 * Writes debug and error messages to logcat under one fixed tag, logging a placeholder text when a
 * message is empty.
 */
package com.belvatia.activity.utils

import android.text.TextUtils
import android.util.Log

object LogUtils {

    val instance: LogUtils get() = this

    private var tag = "XXB"

    fun debug(message: String) {
        Log.d(tag, if (TextUtils.isEmpty(message)) "empty message" else message)
    }

    fun error(message: String) {
        Log.e(tag, if (TextUtils.isEmpty(message)) "empty message" else message)
    }
}
