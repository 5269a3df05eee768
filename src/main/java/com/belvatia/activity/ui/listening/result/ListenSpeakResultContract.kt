/*
 * Pairs the result screen with its presenter: the presenter receives lifecycle, share and close
 * events and drives the view's star count, report text and dismissal.
 */
package com.belvatia.activity.ui.listening.result

import android.text.SpannableString
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface ListenSpeakResultContract {
    interface View : BaseView {
        fun setStar(star: Int)
        fun setReport(reportSpan: SpannableString)
        fun dismissToMain()
    }

    interface Presenter : BasePresenter {
        fun inflated()
        fun share()
        fun popToMain()
    }
}
