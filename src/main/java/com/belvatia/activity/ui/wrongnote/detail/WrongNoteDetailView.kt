/*
 * The calls the presenter makes on the screen: build the pager, title, grade label.
 */
package com.belvatia.activity.ui.wrongnote.detail

import com.belvatia.activity.ui.base.BaseView

interface WrongNoteDetailView : BaseView {

    fun setupPager(type: Int, grade: Int)

    fun setToolbarTitle(title: String)

    fun showGradeSwitchLabel()

    fun hideGradeSwitchLabel()

}
