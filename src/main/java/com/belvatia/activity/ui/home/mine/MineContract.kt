/*
 * Contract for the mine screen: the presenter handles lifecycle and click events, and the view
 * receives user, VIP, binding and status data.
 */
package com.belvatia.activity.ui.home.mine

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface MineContract {
    interface Presenter : BasePresenter {
        /**
         * The fragment calls this once the lazily inflated layout exists, just before
         * checkBindStatus.
         */
        fun inflated()
        fun checkBindStatus()
        fun showBindPage()
        fun stop()
    }

    interface View : BaseView {
        fun setAvatar(avatar: String?)
        fun setName(name: String?)
        fun setVip(isVip: Boolean, days: Int)
        fun setBindStatus(bindPhone: Boolean, bindParent: Boolean)
        fun bindPhone(bindParent: Boolean)
        fun bindParent()
        fun setUserHomeStatus(scholar: String, task: Int, showAssistTeacher: Boolean)
    }
}
