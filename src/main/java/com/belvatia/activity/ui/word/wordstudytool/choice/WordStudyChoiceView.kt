/*
 * Calls a choice presenter makes on its page: slide the explain card in or out, fill in the
 * explanation and options for a word, record the current word, show the error count and reset the
 * options.
 */
package com.belvatia.activity.ui.word.wordstudytool.choice

import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.base.BaseView

interface WordStudyChoiceView : BaseView {
    fun toggleExplain(enter: Boolean, swipeRight: Boolean)
    fun showExplain(data: WordStudyToolBean.WordInfo, isStudyModule: Boolean)
    fun setCurrentWord(data: WordStudyToolBean.WordInfo)
    fun showChoices(data: WordStudyToolBean.WordInfo, isStudyModule: Boolean, allList: ArrayList<WordStudyToolBean.WordInfo>)
    fun setErrorCount(count: Int)
    fun resetChoiceLayout()
}
