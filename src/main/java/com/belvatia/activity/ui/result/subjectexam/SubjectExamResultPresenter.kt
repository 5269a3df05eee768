/*
 * Presenter contract: `start` loads the result, then retry and cell taps reopen the exam.
 */
package com.belvatia.activity.ui.result.subjectexam

import com.belvatia.activity.ui.base.Startable

interface SubjectExamResultPresenter : Startable {
    fun onAgainClicked()
    fun onItemClicked(position: Int)
}
