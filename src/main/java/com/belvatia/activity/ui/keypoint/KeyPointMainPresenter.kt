/*
 * Loads the key-point catalog for the account's grade and sorts it into Chinese, math and other
 * subjects for the view. It also switches the view between its loading, content and error states.
 */
package com.belvatia.activity.ui.keypoint

import android.content.Context

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.KeyPointData
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.GradeUtils

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class KeyPointMainPresenter(private val context: Context?, private val view: KeyPointMainContract.View) : KeyPointMainContract.Presenter {

    private var account: Account? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()
        account?.let { view.setTitle("知识点（${GradeUtils.getGradeName(it.gradeInt)}）") }
    }

    override fun requestCatalog() {
        // The grade defaults to 1 without an account; if the service cannot be created, the whole
        // chain is skipped and no loading state is shown.
        XXBRetrofit.getInstance()
                .create(ApiService::class.java)
                ?.getKeyPointCatalog(account?.gradeInt ?: 1)
                ?.delay(300, TimeUnit.MILLISECONDS)
                ?.filterResponse()
                ?.flatMap {
                    // slot 0: Chinese, 1: math, 2: everything else (English)
                    val reverse = mutableListOf<KeyPointData?>(null, null, null)
                    // A later entry for the same subject overwrites an earlier one, and a subject
                    // absent from the data leaves its slot null. For example, subjects [2, 1] give
                    // [the 1 entry, the 2 entry, null], so English is hidden.
                    it.data?.forEach { knowData ->
                        when (knowData.subject) {
                            1 -> reverse[0] = knowData
                            2 -> reverse[1] = knowData
                            else -> reverse[2] = knowData
                        }
                    }
                    Observable.just(reverse)
                }
                ?.applyUISchedulers()
                ?.subscribe({
                    view.initChineseAdapter(it[0])
                    view.initMathAdapter(it[1])
                    view.initEnglishAdapter(it[2])
                    view.showContent()
                }, {
                    view.showError()
                })
                ?.let {
                    // Runs right after subscribing; the 300 ms delay makes the result arrive
                    // later, so the loading state normally shows before the content or error state
                    // replaces it.
                    view.showContentLoading()
                    view.addDisposable(it)
                }
    }
}
