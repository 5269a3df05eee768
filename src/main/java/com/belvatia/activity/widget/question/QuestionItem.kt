package com.belvatia.activity.widget.question

import android.view.View

/**
 * Common handle for question widgets. The view may be null.
 */
interface QuestionItem {
    fun startPlayback()
    fun release()
    fun reset()
    val view: View?
}
