/*
 * Lists the calls the record list screen makes into its presenter, which must be created with a
 * RecordListView.
 */
package com.belvatia.activity.ui.record.list

import com.belvatia.activity.data.model.StudyCourseBean
import com.belvatia.activity.data.model.StudyPlanDetailBean
import com.belvatia.activity.ui.base.Startable
import org.joda.time.DateTime

interface RecordListPresenterContract : Startable {
    fun requestStudyPlan(date: DateTime)

    fun onStudyPlanClick(data: StudyPlanDetailBean, index: Int)

    fun onClickClassDetail(studyCourse: StudyCourseBean, reqDate: DateTime)

    /**
     * By default isRefresh is false, which also triggers a study plan fetch.
     */
    fun requestRecords(date: DateTime, isRefresh: Boolean = false)

    fun refresh(date: DateTime)

    fun requestFixMakeCard(date: String)
}
