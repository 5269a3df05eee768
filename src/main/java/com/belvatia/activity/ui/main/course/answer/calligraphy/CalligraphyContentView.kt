/*
 * Defines the view contract that the calligraphy registry drives: on top of AnswerView, showResult
 * receives the subsection, words, work data and last-registry flag.
 */
package com.belvatia.activity.ui.main.course.answer.calligraphy

import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface CalligraphyContentView : AnswerView {

    fun showResult(data: UploadData)

    data class UploadData(val subsectionId: Int, val words: ArrayList<CourseCalligraphyBean.Word>, val work: CalligraphyWorkData, val isLastRegistry: Boolean)

}
