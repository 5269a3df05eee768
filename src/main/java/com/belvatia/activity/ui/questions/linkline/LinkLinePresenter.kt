/*
 * Extends the question presenter with submitAnswers, which takes the matched pairs and their
 * correctness.
 */
package com.belvatia.activity.ui.questions.linkline

import com.belvatia.activity.ui.questions.base.QuestionPresenter
import com.belvatia.activity.widget.linklineview.ItemModelPair

interface LinkLinePresenter : QuestionPresenter {
    fun submitAnswers(correct: Boolean, userAnswers: List<ItemModelPair>)
}
