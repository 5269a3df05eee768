package com.belvatia.activity.widget

import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow

/**
 * A popup window that fills the screen; shown below an anchor it fills what is left of the screen
 * below the anchor (newer platforms would otherwise stretch a MATCH_PARENT height over the anchor).
 */
class FullPopupWindow(width: Int, height: Int) : PopupWindow(width, height) {

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        val visible = Rect()
        anchor.getGlobalVisibleRect(visible)
        height = anchor.resources.displayMetrics.heightPixels - visible.bottom
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
