/*
 * Callbacks the presenter uses to drive the selection screen: the begin button state, the toolbar
 * title, list refresh, and handing over both word lists.
 */
package com.belvatia.activity.ui.index.character.select

import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.ui.base.BaseView

interface SelectCharacterView : BaseView {
    fun setBeginEnabled(enabled: Boolean)
    fun setToolbarTitle(title: String)
    fun refreshAdapters()
    fun showWords(writeWords: MutableList<out CharacterWord>, readWords: MutableList<out CharacterWord>)
}
