package com.belvatia.activity.ui.speaking.answer

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.ISpeakingCallback
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

/**
 * The older speaking page (SpeakingAnswerContract): the questions of the book's class it was
 * opened with; as the questions' callback it counts them in the title and opens the result page.
 */
fun SpeakingAnswerPresenter(context: Context?, view: SpeakingAnswerContract.View): SpeakingAnswerContract.Presenter =
    object : SpeakingAnswerContract.Presenter, ISpeakingCallback {
        override fun start() {}

        override fun requestQuestions() {
            val args = (view as? Fragment)?.arguments
            XXBRetrofit.getInstance().create(ApiService::class.java)
                ?.getSpeakingQuestions(args?.getString("edition") ?: "", args?.getString("grade") ?: "",
                    args?.getString("unit") ?: "", args?.getString("class") ?: "")
                ?.filterResponse()
                ?.applyUISchedulers()
                ?.subscribe({
                    val questions = it.data
                    if (questions.isNullOrEmpty()) view.showEmpty() else {
                        view.showContent()
                        view.onQuestionsLoaded(questions)
                    }
                }, { view.showError() })
                ?.let {
                    view.showContentLoading()
                    view.addDisposable(it)
                }
        }

        override fun onNewQuestion(index: Int, size: Int) = view.setTitle("口语（${index + 1}/$size）")

        override fun showResult(score: Int, count: Int, recordMap: Map<Int, Int>) =
            view.showResult(ListenSpeakResultFragment.newInstance(score, count))
    }
