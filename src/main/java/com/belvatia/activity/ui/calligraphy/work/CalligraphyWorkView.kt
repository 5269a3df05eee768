/*
 * Screen contract for the calligraphy work page: the presenter pushes the word list, the current
 * work and the action button label.
 */
package com.belvatia.activity.ui.calligraphy.work

import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.ui.base.BaseView

interface CalligraphyWorkView : BaseView {

    fun showWords(words: List<CourseCalligraphyBean.Word>)

    fun showWork(work: CalligraphyWorkData)

    fun setActionText(action: String)
}
