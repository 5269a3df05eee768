/*
 * View contract through which the presenter swaps the step page the host shows.
 */
package com.belvatia.activity.ui.word.wordstudytool.base

import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BaseView

interface WordStudyToolView : BaseView {
    fun showFragment(fragment: BaseFragment)
}
