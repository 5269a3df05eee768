package com.belvatia.activity.ui.listening.answer

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IListeningCallback
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import io.reactivex.Observable

/**
 * The older listening page (ListeningAnswerContract): the questions of the book's class it was
 * opened with; as the questions' callback it counts them in the title and opens the result page.
 */
fun ListeningAnswerPresenter(context: Context?, view: ListeningAnswerContract.View): ListeningAnswerContract.Presenter =
    object : ListeningAnswerContract.Presenter, IListeningCallback {
        override fun start() {}

        override fun requestQuestions() = view.loadClassQuestions({ edition, grade, unit, clazz -> getListeningQuestions(edition, grade, unit, clazz) }, { it.data }, view::onQuestionsLoaded)

        override fun onSingleComplete(id: Int, right: Boolean) {}

        override fun onNewQuestion(currentIndex: Int, totalCount: Int) = view.setTitle("听力（${currentIndex + 1}/$totalCount）")

        override fun onAllComplete(score: Int, totalCount: Int, rightCount: Int, logs: List<QLogBean>) =
            view.showResult(ListenSpeakResultFragment.newInstance(score, totalCount, rightCount))
    }

/**
 * Asks for the questions of the book's class that the page was opened with (its arguments
 * edition, grade, unit and class) and shows them, or the page's empty or error state.
 */
internal fun <B, Q> BaseView.loadClassQuestions(request: ApiService.(String, String, String, String) -> Observable<B>,
                                                 questions: (B) -> List<Q>?, show: (List<Q>) -> Unit) {
    val args = (this as? Fragment)?.arguments
    XXBRetrofit.getInstance().create(ApiService::class.java)
        ?.request(args?.getString("edition") ?: "", args?.getString("grade") ?: "",
            args?.getString("unit") ?: "", args?.getString("class") ?: "")
        ?.filterResponse()
        ?.applyUISchedulers()
        ?.subscribe({
            val list = questions(it)
            if (list.isNullOrEmpty()) showEmpty() else {
                showContent()
                show(list)
            }
        }, { showError() })
        ?.let {
            showContentLoading()
            addDisposable(it)
        }
}
