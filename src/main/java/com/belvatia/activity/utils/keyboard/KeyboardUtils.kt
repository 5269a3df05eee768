/*
 * Static helpers for the input method manager. They show or hide the soft keyboard through work
 * posted 200 ms later on a view's queue. They also estimate the keyboard height from the window's
 * visible frame, and clear the manager's reflected view references for a screen that is leaving.
 * Because the work is posted, the focus and token of the view are read when the posted block runs,
 * not when the helper is called.
 */
package com.belvatia.activity.utils.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.ScreenUtils

/**
 * 软键盘工具类
 */
class KeyboardUtils {
    companion object{
        /**
         * 获取软键盘高度
         */
        private fun getKeyboardHeight(activity: Activity):Int{
            val contentView =activity.findViewById<View>(android.R.id.content)
            val rect: Rect =Rect()
            contentView.getWindowVisibleDisplayFrame(rect)
            // Uses the same formula as KeyboardPopup: the screen height minus the bottom of the
            // visible frame.
            return (ScreenUtils.getScreenHeight() -rect.bottom)
        }

        /**
         * 显示键盘
         * @param [view] 使得view获取焦点，应确保可以获取焦点
         */
        fun showKeyboard(view: View){
            // The 200 ms delay lets pending layout and focus changes finish before the keyboard is
            // requested.
            view.postDelayed({
                val imm=AppLike.instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // requestFocus fails on a view that cannot take focus, so the view is made
                // focusable first.
                view.setFocusable(true)
                view.setFocusableInTouchMode(true)
                view.requestFocus()
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            }, 200L)
        }

        /**
         * 隐藏键盘
         */
        fun hideKeyboard(activity:Activity){
            val imm= activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            ((activity.currentFocus) ?:View(activity)).let {view->
                view.postDelayed({
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                },200L)
            }
        }

        /**
         * 隐藏软键盘
         * @param [callback] 隐藏成功之后执行的回调
         */
        fun hideKeyboard(view: View,callback:(()->Unit)?=null){
            view.postDelayed({
                val imm= AppLike.instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                // The callback runs right after the hide request returns, in the same posted
                // block.
                callback?.invoke()
            },200L)
        }

        /**
         * Drops the input method manager's hold on views of the leaving screen ([context]), so
         * the screen can be collected.
         */
        fun fixSoftInputLeaks(context: Context?) {
            // Returns at once when the context is null or yields no InputMethodManager.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            // These are the manager's internal view fields, reached by reflection.
            for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
                try {
                    val field = InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }
                    // Identity comparison of the contexts clears only references to views of this
                    // screen. Views held for other screens are left in place.
                    if ((field.get(imm) as? View)?.context === context) field.set(imm, null)
                } catch (e: Exception) {
                    // This platform keeps no such field.
                }
            }
        }

        /**
         * 依据[height]判断是否展开
         * @param [height] 触发认为切换键盘展示的高度值(px),计算公式为：键盘高度与系统导航栏的差值（[ScreenUtils.getScreenHeight] - 视图窗口的差值）
         */
        @JvmOverloads
        fun isKeyboardShowing(activity: Activity,height:Int=200):Boolean{
            // With the default of 200, a measured height of 900 gives true and 150 gives false.
            return getKeyboardHeight(activity)>=height
        }

    }
}
