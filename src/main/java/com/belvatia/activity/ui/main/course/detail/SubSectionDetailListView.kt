/*
 * Callbacks a presenter uses to drive the subsection detail list screen, covering loading, live
 * class display, the word list and the section's score and progress. It adds these on top of the
 * BaseView contract.
 */
package com.belvatia.activity.ui.main.course.detail

import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionDetailAdapter

interface SubSectionDetailListView : BaseView {

    fun setLoadingVisible(visible: Boolean)

    fun showLiveEntry()

    fun hideLiveEntry()

    fun showLiveStatus()

    fun showLiveTeachers(teachers: List<SubSectionDetailBean2.LiveInfo.LiveTeacher>)

    fun showWordList(words: List<SubsectionDetailAdapter.SubsectionDetailItem>)

    fun showScore(score: Int)

    fun showErrorCode(code: Int)

    fun showSectionInfo(sectionName: String, sectionTitle: String)

    fun showProgress(currentProgress: Int)
}
