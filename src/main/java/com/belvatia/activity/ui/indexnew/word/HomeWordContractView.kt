/*
 * Adds what the word presenter needs from its screen: the task header's text, icon and button
 * image, showTaskFinished, and refreshing single list rows.
 */
package com.belvatia.activity.ui.indexnew.word

import com.belvatia.activity.ui.indexnew.base.IndexBaseView
import com.belvatia.activity.ui.indexnew.word.HomeWordAdapter.WordItem

interface HomeWordContractView : IndexBaseView<WordItem, HomeWordAdapter> {

    fun showTaskFinished()

    fun refreshUnitItem(index: Int)

    fun setTaskStatusText(text: String)

    fun setTaskIconRes(iconRes: Int)

    fun setTaskButtonRes(buttonRes: Int)

    fun refreshItemAt(index: Int)

}
