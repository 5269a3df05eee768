/*
 * Defines the contract between the phone-binding screen and its presenter: the presenter handles
 * code requests, binding and support contact, and answers through the view's navigation and
 * display callbacks.
 */
package com.belvatia.activity.ui.bind

import android.os.Bundle

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface BindPhoneContract {

    interface View: BaseView {

        fun setTitle(title: String)

        fun setSubmitText(submitText: String)

        fun showPhoneRegistered()

        fun completeInfo()

        fun goHome()

        fun finishWithResult(bundle: Bundle)

        fun goBindParent()
    }

    interface Presenter: BasePresenter {

        fun requestCode(phone: String?)

        fun bindPhone(phone: String?, code: String?)

        fun contactService()
    }

}
