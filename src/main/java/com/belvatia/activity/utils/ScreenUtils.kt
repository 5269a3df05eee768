/*
 * Reads screen dimensions from the application's display metrics and offers a few layout helpers:
 * the status bar height for an activity, a top padding that clears the status bar, and a 16:9 fit
 * calculation. All members live in the companion object, so they are called without an instance.
 * The several width and height accessors all return the same two values.
 */
package com.belvatia.activity.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.Window
import com.belvatia.activity.AppLike

class ScreenUtils {

    companion object ScreenHelper2 {
        /**
         * JvmName renames the property getters so they don't clash on the JVM with the
         * getScreenHeight() and getScreenWidth() functions below.
         */
        @get:JvmName("screenHeightPx")
        val screenHeight: Int
            get() = AppLike.instance.resources.displayMetrics.heightPixels

        // The screen size under the other names the screens call it by.
        val instance: ScreenHelper2 get() = this

        @get:JvmName("screenWidthPx")
        val screenWidth: Int
            get() = getScreenWidth()

        fun screenWidth(): Int = getScreenWidth()

        fun width(): Int = getScreenWidth()

        fun height(): Int = screenHeight

        fun getScreenHeight(): Int = screenHeight

        fun getScreenWidth(): Int {
            return AppLike.instance.resources.displayMetrics.widthPixels
        }

        fun getStatusBarHeight(activity: Activity): Int {
            val r = Rect()
            val window: Window = activity.window
            // The top edge of the window's visible display frame is taken as the status bar
            // height.
            window.decorView.getWindowVisibleDisplayFrame(r)
            return r.top // 状态栏的高度。
        }

        /**
         * @param margin 额外的间距
         */
        fun setTopPadding(view: View, margin: Int = 0) {
            // Replaces all four paddings, zeroing left, right and bottom, and needs the view's
            // context to be an Activity for the cast.
            view.setPadding(0, margin + com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(view.context as Activity), 0, 0)
        }

        fun calculateFitSize(
            width: Int,
            height: Int,
            per: Float,
            back: (fitW: Float, fitH: Float) -> Unit
        ) {
            val fitW: Float
            val fitH: Float
            // For example, 1000×400 with per 1 has ratio 0.4, below 9/16, so fitW = 1000 and fitH
            // = 562.5; a square 1000×1000 with per 0.5 takes the first branch, giving fitW ≈ 888.9
            // and fitH = 500.
            if (height * 1F / width >= (9f / 16f)) { // 一直以9:16的宽横比去适应
                // 高是不够的，将高顶满，宽按照16:9的比例拉长
                fitW = height * per * 16 / 9
                fitH = height * per
            } else {
                // 宽不够，将宽顶满，高按16：9的比例拉长
                fitW = width * per
                fitH = width * per * 9 / 16
            }
            back.invoke(fitW, fitH)
        }

    }
}
