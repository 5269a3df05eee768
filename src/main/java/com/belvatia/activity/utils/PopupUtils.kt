/*
 * Builds a wrap-content PopupWindow that takes focus and touches, wrapped around a caller-supplied
 * view and animation style.
 */
package com.belvatia.activity.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.PopupWindow

object PopupUtils {

    fun createPopupWindow(contentView: View, outsideTouchable: Boolean, animationStyle: Int): PopupWindow {
        val window = PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        window.contentView = contentView
        window.isFocusable = true
        window.isTouchable = true
        if (outsideTouchable) {
            window.isOutsideTouchable = true
            // A fully transparent background is set only when outside touch is enabled, giving the
            // window a background with no visible fill.
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        }
        window.animationStyle = animationStyle
        return window
    }
}
