/*
 * Pairs the first login screen with its presenter: the presenter runs phone, third-party and
 * device logins, and the view moves to code entry, phone binding, home or profile completion.
 */
package com.belvatia.activity.ui.login

import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface LoginContract {
    interface Presenter : BasePresenter {
        fun wechatLogin()
        fun qqLogin()
        fun weiboLogin()
        fun deviceLogin()
        fun accountLogin(phone: String)
    }

    interface View : BaseView {
        fun verifyCode(code: String)
        fun bindPhone(wrapper: LoginWrapperBean)
        fun goHome()
        fun completeInfo()
    }
}
