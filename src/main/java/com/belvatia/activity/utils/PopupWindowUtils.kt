/*
 * Builds PopupWindow instances with preset focus, touch, background and animation settings, either
 * from a layout resource or from a ready view. The Context-taking overloads only inflate the
 * layout with no parent and pass it to the View-taking builders. Full-screen windows are
 * FullPopupWindow instances sized to match the parent, dismiss on outside touch, and can also
 * dismiss when the content view itself is clicked. The tip window is not focusable, takes its
 * height from the caller and uses the top animation.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.belvatia.activity.R
import com.belvatia.activity.widget.FullPopupWindow

object PopupWindowUtils {

    /**
     * JvmOverloads lets Java callers leave out the animation, which then defaults to the bottom
     * slide style.
     */
    @JvmOverloads
    fun createPopupWindow(context: Context, layoutRes: Int,
                          outsideTouchDismiss: Boolean, animation: Int = R.style.AnimBottom): PopupWindow {
        val contentView = LayoutInflater.from(context).inflate(layoutRes, null)
        return createPopupWindow(contentView, outsideTouchDismiss, animation)
    }

    @JvmStatic
    @JvmOverloads
    fun createPopupWindowFullScreen(context: Context, layoutRes: Int,
                                    outsideTouchDismiss: Boolean = true): PopupWindow {
        val contentView = LayoutInflater.from(context).inflate(layoutRes, null)
        return createPopupWindowFullScreen(contentView, outsideTouchDismiss)
    }

    @JvmStatic
    fun createPopupWindowFullScreen(contentView: View, clickDismiss: Boolean): PopupWindow {
        val popupWindow = createPopupWindowFullScreen(contentView)
        if (clickDismiss) {
            // A click on the content view itself closes the window; this replaces any click
            // listener already set on that view.
            contentView.setOnClickListener { popupWindow.dismiss() }
        }
        return popupWindow
    }

    fun createPopupWindow(contentView: View,
                          outsideTouchDismiss: Boolean, animation: Int): PopupWindow {
        val popupWindow = PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.contentView = contentView
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        if (outsideTouchDismiss) {
            popupWindow.isOutsideTouchable = true
            // Outside-touch dismissal comes with a fully transparent background drawable, so the
            // window shows no backing colour.
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        }
        popupWindow.animationStyle = animation
        return popupWindow
    }

    private fun createPopupWindowFullScreen(contentView: View): PopupWindow {
        val popupWindow = FullPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        popupWindow.contentView = contentView
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.animationStyle = R.style.AnimBottom
        return popupWindow
    }

    @JvmStatic
    fun tipPopupWindow(context: Context, height: Int): PopupWindow {
        val popupWindow = PopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        )
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_finger_reader_select_start_end, null)
        popupWindow.contentView = contentView
        // Because the window is not focusable, it does not take focus or key input from the window
        // beneath, but touches on it still register.
        popupWindow.isFocusable = false
        popupWindow.isTouchable = true
        popupWindow.animationStyle = R.style.AnimTop
        return popupWindow
    }
}
