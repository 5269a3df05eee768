/*
 * Builds WindowManager layout params for a full-width overlay window whose top edge sits above the
 * status bar. createLayoutParams takes the window height from getScreenHeightWithBars and the
 * negative y offset from getStatusBarHeight. Both bar heights are read once from system dimen
 * resources, or from dp fallbacks, and cached on the instance.
 */
package com.belvatia.activity.eye

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager

class OverlayLayoutHelper(context: Context, private val windowManager: WindowManager) {

    private val resources = context.resources
    /**
     * -1 means not yet computed; once read, a height is not recomputed for the life of this
     * helper.
     */
    private var statusBarHeightPx = -1
    private var navBarHeightPx = -1
    /**
     * These dp sizes are used only when the system dimen resource is not found; at density 3.0, 48
     * dp gives 144 px and 25 dp gives 75 px.
     */
    private val navBarFallbackDp = 48
    private val statusBarFallbackDp = 25

    fun createLayoutParams(): WindowManager.LayoutParams {
        // y is minus the status bar height, which pushes the window's top edge above the status
        // bar; for example, a 72 px status bar gives y = -72.
        val p = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                getScreenHeightWithBars(),
                0, -getStatusBarHeight(),
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                android.R.attr.indeterminateProgressStyle,
                PixelFormat.TRANSLUCENT
        )
        // The type passed to the constructor is replaced here: API 26 and up use
        // TYPE_APPLICATION_OVERLAY, older versions use TYPE_PHONE.
        p.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        p.gravity = Gravity.TOP or Gravity.START

        return p
    }

    fun getScreenHeightWithBars(): Int {
        val defaultDisplay = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(displayMetrics)

        // Portrait example: a real height of 2340 px, a 72 px status bar and a 126 px navigation
        // bar give 2538 px. In landscape, only the status bar is added, to the real width.
        return if (isPortrait()) {
            displayMetrics.heightPixels + getStatusBarHeight() + getNavigationBarHeight()
        } else {
            displayMetrics.widthPixels + getStatusBarHeight()
        }
    }

    fun getNavigationBarHeight(): Int {
        if (navBarHeightPx == -1) {
            // getIdentifier returns 0 when the resource is missing, which sends the code to the dp
            // fallback.
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")

            navBarHeightPx = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                dpToPx(navBarFallbackDp)
            }
        }

        return navBarHeightPx
    }

    fun getStatusBarHeight(): Int {
        if (statusBarHeightPx == -1) {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

            statusBarHeightPx = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                dpToPx(statusBarFallbackDp)
            }
        }

        return statusBarHeightPx
    }

    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    private fun isPortrait(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

}
