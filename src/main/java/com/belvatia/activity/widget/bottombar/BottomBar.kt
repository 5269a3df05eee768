/*
 * Builds a bottom navigation bar with a thin divider strip above a horizontal row of BottomBarTab
 * views, all created once at construction. Callers then trim the row with setTabCount, fill icons
 * and labels with setResource, and register an OnTabClickListener. A tap, or a call to selectTab,
 * reads the tab's index from its tag and asks the listener whether to switch. Only a true answer
 * moves the selection and sends a page-show event. The click handler updates previousPosition
 * before currentPosition, and the setter depends on that order.
 */
package com.belvatia.activity.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent

class BottomBar @JvmOverloads constructor(
    context: Context
    , attrs: AttributeSet? = null
    , defStyleAttr: Int = 0
) : LinearLayout(
    context
    , attrs
    , defStyleAttr
) {

    private var tabContainer: LinearLayout? = null
    /**
     * Tabs are built only from the value held at construction, so changing it later through
     * setTabCount can only remove tabs.
     */
    private var tabCount: Int = 5 // Tab_Count

    /**
     * The setter clears the tab at previousPosition, not the old value of this field, so it relies
     * on the click handler having copied the old position there first.
     */
    var currentPosition: Int = 0
        set(pos) {
            (tabContainer!!.getChildAt(previousPosition) as BottomBarTab).isSelected = false
            (tabContainer!!.getChildAt(pos) as BottomBarTab).isSelected = true
            field = pos
        }
    private var previousPosition = 0
    private var onTabClickListener: OnTabClickListener? = null

    private val currentTab: BottomBarTab?
        get() = tabContainer?.getChildAt(currentPosition) as? BottomBarTab

    init {
        // This runs before any other member is used, which is what keeps the later non-null
        // assertions on tabContainer from failing.
        setupViews(context)
    }

    /**
     * 底部tab上显示有未读消息的红点
     */
    fun setHasUnread(position:Int, hasUnread: Boolean) {
        (tabContainer!!.getChildAt(position) as BottomBarTab).setHasUnread(hasUnread)
    }
    /**
     * 提供使用者监听位置的接口
     */
    fun setOnTabClickListener(onTabClickListener: OnTabClickListener) {
        this.onTabClickListener = onTabClickListener
    }

    /**
     * 底部tab icon 文字内容设置
     */
    fun setResource(vararg bottomIconBean: BottomBarItem) {
        // Item i goes to tab i. Pass no more items than there are tabs, because an extra index has
        // no child to cast; fewer items leave the remaining tabs blank.
        for (i in bottomIconBean.indices) setTabIcon(i, bottomIconBean[i])
    }

    /**
     * 从外界来指定底部 tab 的数量
     * @param tabCount  底部 tab 的数量
     */
    fun setTabCount(tabCount: Int) {
        // Tabs are built during init from the default of 5; a smaller count drops the extra ones.
        this.tabCount = tabCount
        // A larger count adds nothing, since this loop only removes views from the end.
        while (tabContainer!!.childCount > tabCount) tabContainer!!.removeViewAt(tabCount)
    }

    /**
     * init the views and add the tabs
     */
    private fun setupViews(context: Context) {
        orientation = VERTICAL
        // bottom line
        View(context).let {
            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT
                , DensityUtils.dpToPx(3f)
            )
            it.setBackgroundResource(R.drawable.shape_bottom_nav)
            addView(it, params)
        }
        tabContainer = LinearLayout(context)
        tabContainer!!.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.defaultBackgroud))
        addView(
            tabContainer, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        weightSum = tabCount.toFloat()
        // Each tab gets width 0 and weight 1, so the row splits evenly: 5 tabs on 1080 px are 216
        // px each, and 4 tabs after trimming are 270 px each.
        for (i in 0 until tabCount) {
            val tab = BottomBarTab(context)
            val lp = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
            lp.weight = 1f
            lp.gravity = Gravity.CENTER
            tabContainer!!.addView(tab, lp)
            // The shared click handler reads this index to learn which tab was tapped.
            tab.tag = i
            tab.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    previousPosition = currentPosition
                    val pos = view.tag as Int
                    // If no listener is set, a tap never changes the selection.
                    onTabClickListener?.let {
                        if (it.shouldSelectTab(pos, previousPosition)) {
                            currentPosition = pos
                            //友盟统计 底部栏点击
                            currentTab?.let {
                                // The event carries the label now shown on the newly selected tab.
                                val map = HashMap<String, String>(1)
                                map["pagename"] = it.findViewById<TextView>(R.id.tv_name).text.toString()
                                MobclickAgent.onEvent(context, "O_S_PageShow", map)
                            }
                        }
                    }
                    // This runs on every tap, whether or not the listener allowed the switch.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            })
        }
    }

    private fun setTabIcon(position: Int, bottomIconBean: BottomBarItem) {
        (tabContainer!!.getChildAt(position) as BottomBarTab).setIconSelector(bottomIconBean)
    }

    /**
     * Tab监听接口
     */
    interface OnTabClickListener {
        /**
         * Tab位置改变监听
         *
         * @param position         当前点击的位置
         * @param previousPosition 点击前一个位置
         * @return boolean 是否进行位置切换
         */
        fun shouldSelectTab(position: Int, previousPosition: Int): Boolean
    }

    fun selectTab(tab:Int) {
        // Otherwise the call goes through the same click path, so the listener can still refuse
        // the switch.
        if (this.currentPosition == tab) return
        (tabContainer?.getChildAt(tab) as BottomBarTab).performClick()
    }
}
