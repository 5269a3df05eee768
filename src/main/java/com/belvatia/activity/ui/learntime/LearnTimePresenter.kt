/*
 * Gathers learning-time totals and per-day records and pushes them to a LearnTimeView. start shows
 * the cached totals at once. It then loads records from the local database for guests, or from the
 * repository page by page for other users. Remote results refresh the cached totals, append to a
 * shared item list and advance the page. All lengths arrive in seconds and are shown as whole
 * minutes.
 */
package com.belvatia.activity.ui.learntime

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.LearnTimeDbUtils
import com.belvatia.activity.http.repository.LearnTimeRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.toast
import com.belvatia.activity.utils.CalendarUtils
import io.reactivex.Observable
import org.joda.time.DateTime

class LearnTimePresenter(private val context: Context?, private var view: LearnTimeView) : LearnTimePresenterContract {

    /**
     * Whether the last remote page was full. It is reused when a later page fails.
     */
    private var hasMore = false

    private var totalMinutes: Long = 0

    private var todayMinutes: Long = 0

    private var totalDays: Int = 0

    /**
     * Next page to request. It advances only after a successful response, so a failed page is
     * requested again.
     */
    private var page = 1

    /**
     * Accumulates every remote page. The first page hands this same list to showRecords.
     */
    private val items = ArrayList<LearnTimeAdapter.LearnTimeItem>()

    override fun loadMore() {
        loadRecordsFromRemote()
    }

    override fun start() {
        // Cached values are in seconds, and integer division truncates, so 150 seconds shows as 2
        // minutes.
        todayMinutes = MmkvPreferences.learnViewTodayTime / 60L
        totalMinutes = MmkvPreferences.learnViewTotalTime / 60L

        // Passing -1 days hides the day count until records load.
        view.showLearnTime(totalMinutes, todayMinutes, -1)
        if(AppLike.instance.isGuest) {
            loadRecordsFromDb()
        } else {
            loadRecordsFromRemote()
        }
    }

    private fun loadRecordsFromRemote() {
        if(page == 1) view.showLoading()
        LearnTimeRepository.instance.loadLearnTimeRecord(view as LearnTimeActivity,
                page,
                {
                    totalDays = it.totalDays
                    totalMinutes = it.total / 60L
                    todayMinutes = it.today / 60L

                    // Stored in seconds so the next start can show them before the network
                    // answers.
                    MmkvPreferences.learnViewTodayTime = it.today
                    MmkvPreferences.learnViewTotalTime = it.total

                    // A page of 20 or more records means another page may exist. An empty or
                    // null list ends paging.
                    hasMore = it.records?.size ?: 0 >= 20
                    if(!it.records.isNullOrEmpty()) {
                        it.records?.forEach { record ->
                            val localDate = DateTime.parse(record.date)
                            // Records under 60 seconds become 0 minutes and are skipped.
                            val length = record.length / 60L
                            if(length > 0L) {
                                val weekDay = CalendarUtils.getChineseWeekOfTheDay(localDate.dayOfWeek)
                                items.add(LearnTimeAdapter.LearnTimeItem(weekDay, record.date, length, record.finished))
                            }
                        }
                    }
                    view.hideLoading()
                    view.showLearnTime(totalMinutes, todayMinutes, totalDays)
                    // Only the first page creates the list on screen. Later pages just refresh the
                    // paging state.
                    if(page == 1) view.showRecords(items, hasMore) else view.showLoadMoreState(hasMore)
                    page++
                },
                {
                    view.hideLoading()
                    // Restores the load-more footer for later pages. A failure on the first page
                    // only hides loading and shows a toast.
                    if(page > 1) view.showLoadMoreState(hasMore)
                    context?.toast("获取学习时间记录失败")
                })
    }

    private fun loadRecordsFromDb() {
        Observable.create<MutableList<LearnTimeAdapter.LearnTimeItem>> {

            val list = LearnTimeDbUtils.singleton.loadLearnTimeItems()

            val dbItems = ArrayList<LearnTimeAdapter.LearnTimeItem>()
            list.forEach { record ->
                val localDate = DateTime.parse(record.date)
                val length = (record.length / 60L)
                if(length > 0L) {
                    val weekDay = CalendarUtils.getChineseWeekOfTheDay(localDate.dayOfWeek)
                    /**
                     * Local records carry no finished flag, so a day counts as finished at 10
                     * minutes or more.
                     */
                    dbItems.add(LearnTimeAdapter.LearnTimeItem(weekDay, record.date, length, length >= 10))
                }
            }
            // Only days with at least one whole minute are counted.
            totalDays = dbItems.size
            it.onNext(dbItems)
            it.onComplete()
        }.applyUISchedulers()
                .subscribe({
                    view.showLearnTime(totalMinutes, todayMinutes, totalDays)
                    // Local records are shown without paging.
                    view.showRecords(it, false)
                }, {
                    view.hideLoading()
                }, {
                    view.hideLoading()
                })
        
        view.showLoading()
    }

}
