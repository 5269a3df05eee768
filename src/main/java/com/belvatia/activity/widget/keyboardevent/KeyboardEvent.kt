package com.belvatia.activity.widget.keyboardevent

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/** Whether the soft keyboard shows over an activity: its window's visible frame is more than 100dp short of the root. */
object KeyboardEvent {

    @JvmStatic
    fun isKeyboardVisible(activity: Activity?): Boolean {
        val root = activity?.findViewById<ViewGroup>(android.R.id.content)?.rootView ?: return false
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        return root.height - frame.height() > 100 * root.resources.displayMetrics.density
    }
}
