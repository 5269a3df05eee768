/*
 * Screen callbacks the presenter drives: title, step list and scrolling to a step.
 */
package com.belvatia.activity.ui.dictation.second

import com.belvatia.activity.ui.base.BaseView

interface DictationSecondView : BaseView {

    fun showTitle(title: String)

    fun scrollToPosition(position: Int)

    fun showSteps(steps: List<DictationSecondAdapter.DictationStepWrapper>)
}
