/*
 * Loads the hint card counts and one page of records per request, and feeds both to
 * PkHintCardView.
 */
package com.belvatia.activity.ui.pk.hintcard

import android.content.Context
import com.belvatia.activity.http.repository.PkRepository

class PkHintCardPresenter(context: Context?, private val view: PkHintCardView) : PkHintCardContract {

    /**
     * Page to fetch next. It advances only after a page succeeds, so the next call requests a
     * failed page again.
     */
    private var page = 1

    override fun start() {
        requestCards()
    }

    override fun requestCards() {
        PkRepository.getInstance().observeHintCardTip(view as PkHintCardActivity, {
            view.showCardCounts(it.available, it.used, it.total)
        }, {

        })
        requestRecords()
    }

    override fun loadMore() {
        requestRecords()
    }

    private fun requestRecords() {
        if (page == 1)
            view.showLoading()
        PkRepository.getInstance().observeHintCardRecords(view as PkHintCardActivity, page, { total, list ->
            if (page == 1)
                view.hideLoading()
            // Example: total 3 with page 1 gives hasNext true, and at page 3 it gives false.
            view.appendRecords(list, total > page)
            page++
        }, {
            if (page == 1)
                view.hideLoading()
            else
                view.showLoadMoreError()
        })
    }

}
