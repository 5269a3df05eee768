/*
 * Loads a PK round from the hosting activity's intent, asks the view to show the questions, and
 * then starts a NetworkHelper whose load errors become showNetworkLost. Later, submitAnswer pairs
 * the reported scores with the stored book and opponent to ask for the result. start casts view to
 * PkStageActivity, so this works only when that activity is the view.
 */
package com.belvatia.activity.ui.pk.stage

import android.content.Context

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.http.network.NetworkCallback
import com.belvatia.activity.http.network.NetworkHelper
import com.belvatia.activity.ui.base.BaseActivity

class PkStagePresenterImpl(private val context: Context?, private val view: PkStageView)
    : PkStagePresenter, NetworkCallback {

    /**
     * These defaults hold only until start overwrites them from the intent. The grade falls back
     * to the app-wide value and the time limit to 15.
     */
    private var grade: Int = AppLike.instance.grade
    private var questionTimeLimit: Int = 15

    private var opponent: PkOpponentInfoBean.Data? = null
    private var book: PkHomeBean.PkBook? = null
    private var questions: List<PkQuestion>? = null

    private var networkHelper: NetworkHelper? = null

    override fun start() {
        grade = (view as PkStageActivity).intent
            .getIntExtra("grade", AppLike.instance.grade)
        questionTimeLimit = view.intent
            .getIntExtra("limitTime", 15)
        opponent = view.intent
            .getParcelableExtra("opponent")
        book = view.intent
            .getParcelableExtra("book")
        questions = view.intent
            .getParcelableArrayListExtra("questions")
        (view as BaseActivity).setToolbarTitle(book?.bookName ?: "")
        // Questions are shown only when both the opponent and the question list were passed; if
        // the book is missing, a book id of 0 is used.
        opponent?.let { o ->
            questions?.let { q ->
                view.showQuestions(questionTimeLimit, q, o, book?.bookId ?: 0)
            }
        }
        // Network watching starts only when a context was supplied; if it never started, stop does
        // nothing.
        context?.let {
            networkHelper = NetworkHelper(it, this)
            networkHelper?.start()
        }
    }

    override fun stop() {
        networkHelper?.stop()
    }

    override fun submitAnswer(correctCount: Int, wrongCount: Int, usedTime: Int,
                              robotCorrectCount: Int, robotWrongCount: Int, robotUsedTime: Int) {
        // If the book or opponent was never loaded, the submission is dropped without any result.
        val currentBook = book ?: return
        val currentOpponent = opponent ?: return
        // The grade passed on is the opponent's grade, not the grade field read from the intent.
        view.showResult(currentOpponent.grade, currentBook, correctCount, wrongCount, currentOpponent, usedTime, robotCorrectCount,
            robotWrongCount, robotUsedTime)
    }

    /**
     * NetworkCallback error path; the view shows the lost-connection dialog.
     */
    override fun onLoadError() {
        view.showNetworkLost()
    }

}
