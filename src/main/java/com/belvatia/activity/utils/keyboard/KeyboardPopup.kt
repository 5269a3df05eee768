/*
 * Measures the soft keyboard with an invisible popup laid over the activity's content view. The
 * popup uses adjust-resize input mode, so its window shrinks when the keyboard opens. On each
 * global layout pass it subtracts the bottom of the visible frame from
 * ScreenUtils.getScreenHeight() and passes that gap to the listener. Construction registers the
 * layout listener. show() may only run once the content view has a window token. release()
 * detaches everything and dismisses the popup.
 */
package com.belvatia.activity.utils.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.belvatia.activity.R
import com.belvatia.activity.utils.ScreenUtils

/**
 * 软键盘高度监听弹窗
 */
class KeyboardPopup(private val activity:Activity):PopupWindow(activity){
    private val globalLayoutListener= ViewTreeObserver.OnGlobalLayoutListener { updateKeyboardHeight() }
    private var contentView: View? =null
    private var anchorView: View? =null
    private var listener: KeyboardListener? =null

    private fun updateKeyboardHeight(){
        val rect=Rect()
        contentView?.getWindowVisibleDisplayFrame(rect)

        val orientation=activity.resources.configuration.orientation
        // For example, a screen height of 2400 and a visible bottom of 1500 report 900 px.
        val keyboardHeight=ScreenUtils.getScreenHeight()-rect.bottom

        listener?.onKeyboardHeightChanged(keyboardHeight,orientation)
    }

    init {
        contentView= LayoutInflater.from(activity).inflate(R.layout.popup_keyboard,null)
        setContentView(contentView)
        softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode= INPUT_METHOD_NEEDED
        anchorView=activity.findViewById<View>(android.R.id.content)
        // With zero width the popup stays invisible. The MATCH_PARENT height lets its frame follow
        // the window as it is resized.
        width=0
        height= ViewGroup.LayoutParams.MATCH_PARENT
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun show(){
        // showAtLocation needs an attached anchor window, so the call is skipped until the token
        // exists. The call is also skipped when the popup is already showing.
        if (!isShowing &&anchorView?.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(anchorView, Gravity.NO_GRAVITY,0,0)
        }
    }

    fun setKeyboardListener(listener:KeyboardListener?){
        this.listener=listener
    }

    /**
     * 释放资源
     */
    fun release(){
        listener=null
        // Removal needs the same listener instance that was added, which is why it is kept in a
        // field.
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener (
            globalLayoutListener
        )
        dismiss()
    }
}
