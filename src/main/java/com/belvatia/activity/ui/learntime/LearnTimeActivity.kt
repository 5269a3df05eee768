/*
 * Shows the learning-time screen, with minute totals at the top and a paged day-by-day record list
 * below. onCreate builds a LearnTimePresenter and starts it. The presenter then calls
 * showLearnTime, calls showRecords once for the first page, and calls showLoadMoreState for each
 * later page. The adapter's load-more listener calls presenter.loadMore, which closes the loop.
 */
package com.belvatia.activity.ui.learntime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import kotlinx.android.synthetic.main.activity_learn_time.*
import kotlinx.android.synthetic.main.view_empty_view.view.*

class LearnTimeActivity : BaseActivity(), LearnTimeView {

    companion object {

        fun start(context: Context?) {
            // A null context is ignored and no screen opens.
            context ?: return
            context.startActivity(Intent(context, LearnTimeActivity::class.java))
        }

    }

    private var presenter: LearnTimePresenterContract? = null

    private var adapter: LearnTimeAdapter? = null

    override fun provideLayout(): Int  {
        return R.layout.activity_learn_time
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun showLoadMoreState(enabled: Boolean) {
        // Only false closes paging. With true, the adapter keeps load-more enabled and just
        // finishes the current load.
        if(!enabled) {
            adapter?.setEnableLoadMore(enabled)
            adapter?.loadMoreEnd()
        }
        // Redraws after the presenter has appended a page to its record list, then clears the
        // loading footer so another load can trigger.
        adapter?.notifyDataSetChanged()
        adapter?.loadMoreComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("学习记录页")
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .init()
        learnTimeBack.setOnClickListener { onBackPressed() }
        description.setOnClickListener { BrowserActivity.launch(this, WebUrls.learnRecordSynopsisUrl, null) }
        learnTimeRecycler.layoutManager = LinearLayoutManager(this)
        // The activity is passed as both context and view, and the presenter relies on the view
        // being this activity.
        presenter = LearnTimePresenter(this, this)
        presenter?.start()
    }

    override fun showLearnTime(totalMinutes: Long, todayMinutes: Long, totalDays: Int) {
        totalMinus.text = totalMinutes.toString()
        todayMinus.text = todayMinutes.toString()
        historyTitle.text = "已累计学习${totalDays}天"
        // The presenter first passes -1, so the day count stays hidden until real data arrives. It
        // also stays hidden for zero days.
        historyTitle.visibility = if(totalDays <= 0) View.GONE else View.VISIBLE
    }

    override fun showRecords(list: List<LearnTimeAdapter.LearnTimeItem>, hasMore: Boolean) {
        // Each call builds a fresh adapter. The load-more listener is attached only when more
        // pages are expected.
        adapter = LearnTimeAdapter(list)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_view, learnTimeRecycler, false)
        emptyView.empty_text.text = "暂无历史学习记录"
        adapter?.emptyView = emptyView
        adapter?.setEnableLoadMore(hasMore)
        if (hasMore) {
            adapter?.setOnLoadMoreListener({ presenter?.loadMore() }, learnTimeRecycler)
        }
        learnTimeRecycler.adapter = adapter
    }

}
