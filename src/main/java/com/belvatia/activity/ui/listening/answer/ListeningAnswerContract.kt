/*
 * Pairs the listening answer screen with its presenter: the presenter fetches questions on request
 * and pushes back a title, the loaded question list and a prepared result screen to open.
 */
package com.belvatia.activity.ui.listening.answer

import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment

interface ListeningAnswerContract {

    interface View : BaseView {
        fun setTitle(title: String)
        fun onQuestionsLoaded(questions: List<QuestionData>)
        fun showResult(result: ListenSpeakResultFragment)
    }

    interface Presenter: BasePresenter {
        fun requestQuestions()
    }
}
