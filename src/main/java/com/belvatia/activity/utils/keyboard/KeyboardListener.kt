package com.belvatia.activity.utils.keyboard

/**
 * 软键盘监听器
 */
interface KeyboardListener{
    /**
     * @param [height] 软键盘高度（px）
     * @param [orientation] [Configuration.ORIENTATION_PORTRAIT] or [Configuration.ORIENTATION_LANDSCAPE]
     */
    fun onKeyboardHeightChanged(height:Int,orientation:Int)
}
