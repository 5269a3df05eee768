/*
 * Declares the view and presenter pair for the arithmetic result screen: the view shows stars and
 * a report and leaves, while the presenter handles close, share and first display.
 */
package com.belvatia.activity.ui.arithmetic.result

import android.text.SpannableString

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface ArithmeticResultContract {

    interface View: BaseView {

        fun setStar(star: Int)

        fun setReport(reportSpan: SpannableString)

        fun dismissToMain()
    }

    interface Presenter : BasePresenter {

        fun popToMain()

        fun share()

        fun inflated()
    }
}
