/*
 * Screen operations that LoginPresenter drives: filling in the saved phone and country code,
 * setting init mode, and navigating or showing the bind/register wrapper once a login resolves.
 */
package com.belvatia.activity.ui.login

import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.ui.base.BaseView

interface LoginView : BaseView {
    fun navigateToMain()

    fun navigateToBindPhone()

    fun setPhone(phone: String)

    fun showLoginWrapper(wrapper: LoginWrapperBean, isInit: Boolean)

    fun showVerifyCodeSent(isInit: Boolean, countryId: Int?)

    fun setCountryCode(countryCode: String)

    fun setInitMode(isInit: Boolean)
}
