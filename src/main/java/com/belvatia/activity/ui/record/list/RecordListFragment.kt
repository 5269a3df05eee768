/*
 * Hosts the check-in record screen, a vertical list of month calendars separated by transparent
 * 10dp dividers. The presenter is created and started once the view exists. Records are requested
 * on first appearance or on retry, and the results arrive through showRecords, which replaces the
 * adapter and switches to the content state.
 */
package com.belvatia.activity.ui.record.list

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseCalendarData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.SizeUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_record_list.*
import org.joda.time.DateTime
import com.belvatia.activity.ui.record.list.single.RecordListPresenter

class RecordListFragment:BaseFragment(), RecordListContract.View {

    override fun provideLayout(): Int = R.layout.fragment_record_list

    private var presenter:RecordListContract.Presenter? = null

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle("打卡记录")
        loadingLayout?.setEmptyText("没有打卡记录")
        // Retrying from the error state repeats the same request; it does nothing while the
        // presenter is still null.
        setRetryClickListener(View.OnClickListener { presenter?.requestRecords() })

        rv_calender_list.layoutManager = LinearLayoutManager(context)
        rv_calender_list.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(Color.TRANSPARENT).size(SizeUtils.dp2px(10f)).build())
        presenter = RecordListPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.requestRecords()
    }

    override fun showRecords(list: List<CourseCalendarData>, end: DateTime, count: Int) {
        // A new adapter is built for each result, so repeated calls replace the rows rather than
        // add to them.
        val recordAdapter = CourseRecordDetailAdapter(count, end, list)
        rv_calender_list.adapter = recordAdapter
        showContent()
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

}
