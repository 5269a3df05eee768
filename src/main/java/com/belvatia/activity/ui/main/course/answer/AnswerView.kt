/*
 * Declares the display side of the answer flow: submitting an answer log with a star-result
 * handler, showing results, timeouts and empty states, and updating the title, progress index,
 * total, loading state and toolbar. It extends BaseView and can host any BaseFragment through
 * showFragment.
 */
package com.belvatia.activity.ui.main.course.answer

import android.text.SpannableString
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.main.course.answer.calligraphy.CalligraphyContentView
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler

internal interface AnswerView : BaseView {
    /**
     * It has the same signature as AnswerActivityView.submitLog, so an implementation can pass the
     * call straight through.
     */
    fun submitLog(data: ResultHandler.AnswerData, handler: (star: ResultHandler.StarResult) -> Boolean)

    fun showTimeout()

    fun showResultDialog(data: ProgressListener.ProgressData)

    fun showResult(data: ProgressListener.ProgressData)

    fun showRewardResult(data: ProgressListener.ProgressData)

    fun showEmptyState()

    fun hideEmptyState()

    fun showResultPage()

    fun showCalligraphyResult(data: CalligraphyContentView.UploadData)

    fun hideContent()

    fun setTitleText(text: SpannableString)

    fun setProgressIndex(index: Int)

    fun setTotal(total: Int)

    fun setLoadingVisible(visible: Boolean)

    fun setToolbarTitle(title: String)

    fun clearAnswers()

    fun showFragment(fragment: BaseFragment)

    fun showProgress()
}
