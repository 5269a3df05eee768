/*
 * Loads the book list for the view, first from the local database and, only when that yields
 * nothing, from the server using the account's grade and vip status. start must run before
 * getBookList so the account has been read. Each subscription is handed to the view through
 * addDisposable.
 */
package com.belvatia.activity.ui.fingerreader.main

import android.content.Context
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import io.reactivex.Observable

class FingerReaderMainPresenter(private val context: Context?, private val v: FingerReaderMainContract.View) : FingerReaderMainContract.Presenter {

    //field
    private var account: Account? = null

    //prepare
    override fun start() {
        account = AccountUtils.instance.getAccount()
    }

    //fetch data
    override fun getBookList() {
        getBookListLocal()
    }

    private fun getBookListLocal() {
        val disposable = Observable.create(GetBookListLocalDisposable)
                .applyUISchedulers()
                .subscribe({
                    v.onBooksLoaded(it)
                    v.showContent()
                }, {
                    // Any local failure, including the empty-database error, falls back to the
                    // network instead of showing an error.
                    getBookListRemote()
                })
        v.showContentLoading()
        v.addDisposable(disposable)
    }

    private fun getBookListRemote() {
        // Grade 7 and a missing account are both queried as grade 1; for example, gradeInt 7 gives
        // getGradeName(1) followed by the current term.
        val grade = if (account?.gradeInt == 7) {
            GradeUtils.getGradeName(1) + DateUtils.getTerm()
        } else {
            GradeUtils.getGradeName(account?.gradeInt ?: 1) + DateUtils.getTerm()
        }
        // vip is sent as 1 only when isVip is true; false or a missing account sends 0.
        val vip = if (account?.isVip == true) 1 else 0
        val disposable = XXBRetrofit.getInstance().create(ApiService::class.java)!!
                .getFingerReaderBooks(grade, vip)
                .filterResponse()
                .flatMap(GetBookListRemoteDisposable)
                .applyUISchedulers()
                .subscribe({
                    v.onBooksLoaded(it)
                    v.showContent()
                }, {
                    v.showError()
                })
        v.addDisposable(disposable)
    }

}
