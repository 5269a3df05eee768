/*
 * Adds to the shared result updater the one call that fills the report line and the question grid
 * from the records and the right/wrong counts.
 */
package com.belvatia.activity.ui.result.subjectexam

import com.belvatia.activity.data.model.SubjectExamResultBean
import com.belvatia.activity.ui.result.ResultViewUpdater

interface SubjectExamResultView : ResultViewUpdater {
    fun showResults(records: List<SubjectExamResultBean.Record>, rightCount: Int, wrongCount: Int)
}
