/*
 * Lists the display operations MinePresenter calls to show account, VIP, scholarship, binding and
 * coupon state. Implementations only render; deciding which prompt or values to show happens in
 * the presenter.
 */
package com.belvatia.activity.ui.main.mine

import com.belvatia.activity.ui.base.BaseView

interface MineView : BaseView {

    fun showAvatarInfo(avatar: String?, gender: String?)

    fun setName(name: String?)

    fun setGrade(grade: String)

    fun showVipStatus(isVip: Boolean, vipDays: Int)

    fun showLoginPrompt()


    fun showEnrollPartner(enrollPartner: Boolean)


    fun showScholarship(scholarshipStr: String, weeklyPaper: Int, hasAssistant: Boolean)

    fun showBindPrompt(hasAssistant: Boolean)

    fun showBindStatus(hasPartner: Boolean, hasAssistant: Boolean)

    fun showPhonePrompt()

    fun showCoupons()
    fun hideCoupons()
}
