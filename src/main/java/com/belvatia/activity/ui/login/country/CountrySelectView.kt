/*
 * Callback the presenter uses to push a full or filtered country list to the screen.
 */
package com.belvatia.activity.ui.login.country

import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.ui.base.BaseView

interface CountrySelectView : BaseView {
    fun showCountries(it: List<GlobalPhoneListBean.Country>)
}
