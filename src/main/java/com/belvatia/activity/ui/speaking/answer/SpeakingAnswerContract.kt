/*
 * Declares the view and presenter pair for the speaking answer screen: the presenter is asked for
 * questions, and the view receives them, a title, and a result fragment to open.
 */
package com.belvatia.activity.ui.speaking.answer

import com.belvatia.activity.data.model.SpeakingQuestionData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment

interface SpeakingAnswerContract {

    interface View: BaseView {

        fun setTitle(title: String)

        fun showResult(result: ListenSpeakResultFragment)

        fun onQuestionsLoaded(questions: List<SpeakingQuestionData>)

    }

    interface Presenter: BasePresenter {

        fun requestQuestions()

    }

}
