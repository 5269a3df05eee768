/*
 * Pairs the home screen view, which shows phone-binding, upgrade, membership-expiry and praise
 * prompts, with a presenter driven through resume and inflated.
 */
package com.belvatia.activity.ui.home

import com.belvatia.activity.data.model.AppUpgradeData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface HomeContract {
    interface View : BaseView {
        fun bindPhone()
        fun showAppUpgrade(data: AppUpgradeData, closeable: Boolean)
        fun showVipAlert(expireDays: Int)
        fun showPraiseDialog()
    }

    interface Presenter : BasePresenter {
        fun resume()
        fun inflated()
    }
}
