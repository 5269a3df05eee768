/*
 * Loads the PK summary and the record pages from PkRepository in coroutines launched from the
 * activity, and hands the results to the view. start loads the summary and the first page. Each
 * loadMore loads the current page, and page advances only after a page arrives.
 */
package com.belvatia.activity.ui.pk.record

import android.content.Context
import com.belvatia.activity.Main
import com.belvatia.activity.http.repository.PkRepository
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.coroutines.launch

class PkRecordsPresenter(
    context: Context?,
    private val view: PkRecordView
): PkRecordListContract {
    private var page = 1

    override fun start() {
        refresh()
    }

    override fun loadMore() {
        loadRecordList()
    }

    fun refresh() {
        (view as BaseActivity).Main().launch {
            PkRepository.getInstance().getPkRecordInfo().value?.data
                ?.let { view.showWinLoseRate(it.win, it.lose, it.rate + "%") }
        }
        loadRecordList()
    }

    private fun loadRecordList() {
        if (page == 1) {
            view.showLoading()
        }
        (view as BaseActivity).Main().launch {
            val result = PkRepository.getInstance().getPkRecords(page)
            if (page == 1) view.hideLoading()
            result.value?.data?.let {
                // hasMore stays true while pages remain, so totalPage 3 on page 3 gives false.
                view.appendRecords(it.records, it.totalPage > page)
                page++
            } ?: run { if (page > 1) view.showLoadMoreError() }
        }
    }
}
