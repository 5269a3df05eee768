/*
 * Lists the calls a presenter makes on the stage screen: showing a word list, hiding or updating
 * the timer, opening the result screen with or without a flag, and submitting answers.
 */
package com.belvatia.activity.ui.dictation.stage

import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseView

interface StageView : BaseView {

    fun showWords(words: ArrayList<DictationListBean.Word>)

    fun hideTimer()

    fun updateTimer(time: String)

    fun openResult(contentId: Int, wordList: ArrayList<DictationListBean.Word>, sectionId: Int, totalWords: Int, sectionTitle: String)

    fun openResultWithFlag(contentId: Int, wordList: ArrayList<DictationListBean.Word>, flag: Boolean, sectionId: Int, totalWords: Int, sectionTitle: String)

    fun submitAnswers()

}
