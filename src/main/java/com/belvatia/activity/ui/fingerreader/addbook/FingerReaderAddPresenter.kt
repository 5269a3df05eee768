/*
 * Loads the book list for the selected grade from the server, drops books already stored locally,
 * and saves a book the user picks. start should run first. It reads the account and the stored
 * grade, and hands the grade names to the view. requestBooks and onSelectGrade share the grade
 * field: a new choice is saved, assigned, then reloaded.
 */
package com.belvatia.activity.ui.fingerreader.addbook

import android.content.Context
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.FingerReaderDbUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.FingerReaderBookData
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.toast
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable

class FingerReaderAddPresenter(private val context: Context?,
                               private val view: FingerReaderAddContract.View)
    : FingerReaderAddContract.Presenter {

    private var account: Account? = null
    /**
     * Grade number, 1 until start or onSelectGrade sets it.
     */
    private var grade: Int = 1

    override fun start() {
        account = AccountUtils.instance.getAccount()
        context?.let {
            // The stored choice is read, with the account's grade, or 1 when there is no account,
            // passed as the fallback.
            grade = PreferenceStore.getFingerReaderAddBookGrade(it, account?.gradeInt ?: 1)
        }

        view.setGrade(GradeUtils.getGradeName(grade) ?: "", GradeUtils.getGradeNames())
    }

    override fun requestBooks() {
        context?.let {
            // Without a network no request is made and the view shows its offline state.
            if (!NetworkUtils.isNetworkAvailable(it)) {
                view.showNetworkUnavailable()
                return
            }
            // A grade number with no name stops the load and shows the error state.
            val gradeName = GradeUtils.getGradeName(grade) ?: return view.showError()
            val service = XXBRetrofit.getInstance().create(ApiService::class.java)
            // VIP accounts send 1; other accounts, or no account, send 0.
            val subscribe = service?.getFingerReaderBooks(gradeName, if (account?.isVip == true) 1 else 0)
                    ?.filterResponse()
                    ?.flatMap {
                        // Each entry of the response data holds a textBook list, and all of them
                        // are merged into one list.
                        val list = ArrayList<FingerReaderBookData>()
                        it.data?.let {
                            it.forEach {
                                list.addAll(it.textBook)
                            }

                            //需要删除已经添加的课本
                            val books = FingerReaderDbUtils.instance().getAllBook()
                            // With no stored books, nothing is filtered.
                            if (books == null) {
                                return@let
                            }
                            // The iterator allows removal while walking the list. A fetched book
                            // is dropped when its id matches a stored book, so fetched ids 1, 2, 3
                            // with stored id 2 leave 1 and 3.
                            val iterator = list.iterator()
                            while (iterator.hasNext()) {
                                val element = iterator.next()
                                for (book in books) {
                                    if (book.id == element.id) {
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                        // A null data field gives an empty list rather than an error.
                        Observable.just(list)
                    }?.applyUISchedulers()?.subscribe({
                        view.onBooksLoaded(it)
                        view.showContent()
                    }, {
                        view.showError()
                    })
            // The loading state and disposal tracking apply only when a subscription was made.
            subscribe?.let {
                view.showContentLoading()
                view.addDisposable(it)
            }
        }

    }

    override fun onSelectGrade(grade: Int) {
        MobclickAgent.onEvent(context, "H_E_EbookChangeGrade")
        context?.let { PreferenceStore.setFingerReaderAddBookGrade(it, grade) }
        this.grade = grade
        requestBooks()
    }

    override fun onClickBook(book: FingerReaderBookData?, position: Int) {
        if (book == null) {
            return
        }
        // The database write runs inside the stream, so a failure reaches the error handler, which
        // shows a toast instead of removing the row.
        Observable.just(true).doOnNext {
            FingerReaderDbUtils.instance().addBook(book)
        }.applyUISchedulers().subscribe({
            MobclickAgent.onEvent(context, "H_E_EbookAddSuccess")
            view.onBookAddSuccess(position)
        }, {
            context?.let {
                it.toast("添加失败")
            }
        })
    }
}
