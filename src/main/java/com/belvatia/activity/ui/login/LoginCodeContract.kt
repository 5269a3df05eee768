/*
 * Pairs the code-entry login screen with its presenter: the presenter requests, checks and submits
 * codes, and the view shows the target number, clears input and routes on.
 */
package com.belvatia.activity.ui.login

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface LoginCodeContract {
    interface Presenter : BasePresenter {
        fun requestCode()
        fun verify(code: String)
        fun login(code: String)
    }

    interface View : BaseView {
        fun setSendTo(sendTo: String)
        fun clear()
        fun goHome()
        fun completeInfo()
        fun codeError()
    }
}
