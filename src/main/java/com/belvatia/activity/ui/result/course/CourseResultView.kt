/*
 * Declares the callbacks a course result screen offers, adding scholarship, module list,
 * evaluation, sharing and result dialog display to the shared result updater.
 */
package com.belvatia.activity.ui.result.course

import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.result.ResultViewUpdater

interface CourseResultView : ResultViewUpdater {

    fun setResultMessage(title: String)

    fun showScholarship(
        userName: String,
        summary: String,
        cupStr: String?,
        credits: Int
    )

    fun setModules(list: List<SubSectionDetailBean2.ContentModule>)

    fun showResultActions()

    fun showEvaluated()

    fun setHasEvaluated(visible: Boolean)

    fun showShareLoading()

    fun showScholarLimit(enabled: Boolean)

    /**
     * isSound defaults to false, so callers may omit it.
     */
    fun showResultDialog(shareType: Int, shareUrl: String, isSound: Boolean = false)

}
