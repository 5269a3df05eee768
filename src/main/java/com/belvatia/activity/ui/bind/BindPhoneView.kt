/*
 * Screen operations the presenter calls to switch to registration wording, show the country code
 * or bind failure, and leave by navigating, finishing or returning a result.
 */
package com.belvatia.activity.ui.bind

import android.content.Intent
import com.belvatia.activity.ui.base.BaseView

interface BindPhoneView: BaseView {
    fun setToolbarTitle(title: String)
    fun setSubmitButtonText(buttonText: String)
    fun navigateToNext()
    fun showBindFailed()
    fun returnResult(intent: Intent)
    fun finishAfterBindParent()
    fun showCountryCode(code: String)
    fun finishBinding()
}
