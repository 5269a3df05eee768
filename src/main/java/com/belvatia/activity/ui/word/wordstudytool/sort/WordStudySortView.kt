/*
 * Operations the sort presenter calls on its fragment to show words, audio and the explanation.
 */
package com.belvatia.activity.ui.word.wordstudytool.sort

import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.base.BaseView

interface WordStudySortView : BaseView {
    fun showWord(data: WordStudyToolBean.WordInfo)
    fun resetLayout()
    fun setExplainVisible(show: Boolean)
    fun playAudio()
}
