/*
 * Links the record list screen to its presenter: requestRecords starts loading, and showRecords
 * receives the records, the end month and the month count.
 */
package com.belvatia.activity.ui.record.list

import com.belvatia.activity.data.model.CourseCalendarData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import org.joda.time.DateTime

interface RecordListContract {

    interface View:BaseView{

        fun showRecords(list:List<CourseCalendarData>, end:DateTime, count:Int)
    }

    interface Presenter:BasePresenter {

        fun requestRecords()
    }
}
