package com.belvatia.activity.ui.listening.answer

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.IListeningCallback
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

/**
 * The older listening page (ListeningAnswerContract): the questions of the book's class it was
 * opened with; as the questions' callback it counts them in the title and opens the result page.
 */
fun ListeningAnswerPresenter(context: Context?, view: ListeningAnswerContract.View): ListeningAnswerContract.Presenter =
    object : ListeningAnswerContract.Presenter, IListeningCallback {
        override fun start() {}

        override fun requestQuestions() {
            val args = (view as? Fragment)?.arguments
            XXBRetrofit.getInstance().create(ApiService::class.java)
                ?.getListeningQuestions(args?.getString("edition") ?: "", args?.getString("grade") ?: "",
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

        override fun onSingleComplete(id: Int, right: Boolean) {}

        override fun onNewQuestion(currentIndex: Int, totalCount: Int) = view.setTitle("听力（${currentIndex + 1}/$totalCount）")

        override fun onAllComplete(score: Int, totalCount: Int, rightCount: Int, logs: List<QLogBean>) =
            view.showResult(ListenSpeakResultFragment.newInstance(score, totalCount, rightCount))
    }
