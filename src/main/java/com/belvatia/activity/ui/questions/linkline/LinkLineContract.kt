/*
 * Pairs a presenter and a view for a link-line question; both build on the base question
 * contracts, with answers typed as ItemModelPair.
 */
package com.belvatia.activity.ui.questions.linkline

import com.belvatia.activity.ui.questions.base.IBaseQuestionPresenter
import com.belvatia.activity.ui.questions.base.IBaseQuestionView
import com.belvatia.activity.widget.linklineview.ItemModelPair

interface LinkLineContract{
    interface Presenter: IBaseQuestionPresenter{
        fun onLinkLineComplete(isRight: Boolean, userAnswers: List<ItemModelPair>)
    }

    interface View: IBaseQuestionView<ItemModelPair>
}
