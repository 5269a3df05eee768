/*
 * Pairs the result screen's view and presenter: the presenter pushes total text, coloured
 * right/wrong text and a star count, and asks the view to close.
 */
package com.belvatia.activity.ui.subject.result

import android.text.SpannableString

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface SubjectResultContract {

    interface View: BaseView {
        fun setTotal(total: String)
        fun setRightSpan(rightSpan: SpannableString)
        fun setStar(star: Int)
        fun dismissToMain()
    }

    interface Presenter: BasePresenter {
        fun inflated()
        fun share()
        fun popToMain()
    }
}
