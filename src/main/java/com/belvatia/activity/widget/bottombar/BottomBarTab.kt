/*
 * Shows one bottom-bar tab, inflated from a layout that holds an icon, a name and an unread dot,
 * each looked up by ID on every call. Selection is forwarded only to the icon and the name, and
 * the override never calls super, so the tab's own selected state does not change. The icon is set
 * as a background, which lets a state-list drawable react to that forwarded state.
 */
package com.belvatia.activity.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvatia.activity.R

class BottomBarTab @JvmOverloads constructor(
    context: Context
    , attrs: AttributeSet? = null
    , defStyleAttr: Int = 0
) : ConstraintLayout(
    context
    , attrs
    , defStyleAttr
) {

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.layout_bottom_bar_tab, this)
    }

    fun setHasUnread(hasUnread: Boolean){
        findViewById<ImageView>(R.id.unreadDot).visibility = if(hasUnread) View.VISIBLE else View.GONE
    }
    
    fun setIconSelector(bottomIconBean: BottomBarItem) {
        findViewById<ImageView>(R.id.iv_icon).setBackgroundResource(bottomIconBean.iconRes)
        findViewById<TextView>(R.id.tv_name).text = context.getString(bottomIconBean.nameRes)
    }

    override fun setSelected(selected: Boolean) {
        findViewById<ImageView>(R.id.iv_icon).isSelected = selected
        findViewById<TextView>(R.id.tv_name).isSelected = selected
    }
}
