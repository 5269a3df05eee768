/*
 * Callbacks the presenter uses to drive the book switch screen: tabs, list setup, the book list,
 * two empty messages and returning the chosen book.
 */
package com.belvatia.activity.ui.switchbook

import android.content.Intent
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.ui.base.BaseView

interface SwitchBookView: BaseView {

    fun showTabs(subjectId: Int?, grade: Int, volume: Int)

    fun showEmptyGradeBooks()

    fun showEmptyUnifiedBooks()

    fun showBooks(list: List<SwitchBookData>?)

    fun returnResult(bundle: Intent)

    fun setupRecyclerView()
}
