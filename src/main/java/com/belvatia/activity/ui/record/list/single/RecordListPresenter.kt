package com.belvatia.activity.ui.record.list.single

import android.content.Context
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.record.list.RecordListContract
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import org.joda.time.DateTime
import org.joda.time.Months

/**
 * The single-activity punch record page's presenter: the punch calendar of the last twelve months,
 * one month row each from the server's end month back to its start month.
 */
class RecordListPresenter(private val context: Context?, private val view: RecordListContract.View) : RecordListContract.Presenter {

    override fun start() {}

    override fun requestRecords() {
        val now = DateTime.now()
        val start = now.minusMonths(11).toString("yyyy-MM")
        val end = now.toString("yyyy-MM")
        view.showContentLoading()
        XXBRetrofit.getInstance().create(ApiService::class.java)!!.getRecords(start, end)
            .filterResponse()
            .applyUISchedulers()
            .subscribe({
                val list = it.getData()
                if (list.isNullOrEmpty()) return@subscribe view.showEmpty()
                val first = DateTime.parse(it.getStart() ?: start)
                val last = DateTime.parse(it.getEnd() ?: end)
                view.showRecords(list, last, Months.monthsBetween(first, last).months + 1)
            }, { view.showError() })
            .let { view.addDisposable(it) }
    }
}
