package com.belvatia.activity.ui.speaking.answer

import android.content.Context
import com.belvatia.activity.ui.base.ISpeakingCallback
import com.belvatia.activity.ui.listening.answer.loadClassQuestions
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment

/**
 * The older speaking page (SpeakingAnswerContract): the questions of the book's class it was
 * opened with; as the questions' callback it counts them in the title and opens the result page.
 */
fun SpeakingAnswerPresenter(context: Context?, view: SpeakingAnswerContract.View): SpeakingAnswerContract.Presenter =
    object : SpeakingAnswerContract.Presenter, ISpeakingCallback {
        override fun start() {}

        override fun requestQuestions() = view.loadClassQuestions({ e, g, u, c -> getSpeakingQuestions(e, g, u, c) }, { it.data }, view::onQuestionsLoaded)

        override fun onNewQuestion(index: Int, size: Int) = view.setTitle("口语（${index + 1}/$size）")

        override fun showResult(score: Int, count: Int, recordMap: Map<Int, Int>) =
            view.showResult(ListenSpeakResultFragment.newInstance(score, count))
    }
