package com.belvatia.activity.ui.result.course

import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.result.ResultViewUpdater

/**
 * Extends ResultViewUpdater, so an implementation must also supply everything that interface
 * declares, besides these course-specific calls.
 */
interface CourseResultView : ResultViewUpdater {

    fun showTitle(title: String)

    fun showSummary(
        userName: String,
        summary: String,
        cupStr: String?,
        credits: Int
    )

    fun showContentModules(list: List<SubSectionDetailBean2.ContentModule>)

    fun showRetry()

    fun showContent4()

    fun setLoadingVisible(visible: Boolean)

    fun showEmptyState()

    fun setSubmitEnabled(enabled: Boolean)

    fun setShareButton(shareType: Int, shareUrl: String, isSound: Boolean = false)

}
