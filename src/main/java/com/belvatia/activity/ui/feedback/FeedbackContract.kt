/*
 * Declares the feedback screen contract: a presenter that submits text, and a plain base view.
 */
package com.belvatia.activity.ui.feedback

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface FeedbackContract {

    interface Presenter : BasePresenter {

        fun submit(content: String)

    }

    interface View : BaseView

}
