/*
 * Screen-side contract for showing results, toasts, loading and the toolbar title, and for
 * enabling items by position. showResult's lessonWords and work default to null, so callers
 * without calligraphy data can omit them. setListener accepts any Marker.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean

interface ResultView {

    fun showToast(message: String)

    fun setListener(listener: Marker)

    /**
     * 正确数，总题数
     */
    fun showResult(correct: Int,
                   wrong: Int,
                   count: Int,
                   topics: List<QLogBean>?,
                   lessonWords: List<CourseCalligraphyBean.Word>? = null,
                   work: CalligraphyWorkData? = null)

    fun setItemEnabled(position: Int, enabled: Boolean)

    fun notifyChanged()

    fun hideLoading()

    fun setToolbarTitle(title: String)

}
