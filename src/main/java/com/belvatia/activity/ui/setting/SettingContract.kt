/*
 * Declares the settings screen's view and presenter pair; the presenter exposes one push-offline
 * call.
 */
package com.belvatia.activity.ui.setting

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface SettingContract {

    interface View : BaseView {

    }

    interface Presenter : BasePresenter {

        fun postPushOffline()
    }
}
