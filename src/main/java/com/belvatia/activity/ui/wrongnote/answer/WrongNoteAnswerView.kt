/*
 * Presenter-facing screen operations: swapping the shown fragment and setting the toolbar title.
 */
package com.belvatia.activity.ui.wrongnote.answer

import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BaseView

interface WrongNoteAnswerView : BaseView {

    fun showFragment(fragment: BaseFragment)

    fun setToolbarTitle(title: String)
}
