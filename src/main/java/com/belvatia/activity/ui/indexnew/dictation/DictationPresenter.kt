/*
 * Contract for the dictation home presenter: it refreshes the list and reacts to red packet, unit,
 * section and word-list events.
 */
package com.belvatia.activity.ui.indexnew.dictation

import com.belvatia.activity.ui.indexnew.base.IndexBaseView

interface DictationPresenter: IndexBaseView<HomeDictationAdapter.DictationItem, HomeDictationAdapter> {
    fun refresh()
    fun onRedPacketOpened(position: Int)
    fun onUnitSelected(unitId: Int)
    fun onSectionSelected(sectionIndex: Int)
    fun onUnitOpened(unitId : Int)
    fun onDictationUrl(wordListId: String)
}
