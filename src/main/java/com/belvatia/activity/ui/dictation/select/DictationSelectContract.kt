/*
 * Defines the two sides of the dictation word-selection screen: the presenter takes user actions
 * (toggling one word or all words, starting, and the view being ready), and the view shows the
 * loaded write and read lists, the start button state, a title or a stage.
 */
package com.belvatia.activity.ui.dictation.select

import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment

interface DictationSelectContract {

    interface Presenter: BasePresenter {
        fun addWord(word: DictationWordData?)
        fun removeWord(word: DictationWordData?)
        fun selectAll()
        fun unSelectAll()
        fun onClickStart()
        fun inflated()
    }

    interface View: BaseView {
        fun setBtnStatus(enable: Boolean)
        fun onWordsLoaded(writeWords: List<DictationWordData>, readWords: List<DictationWordData>)
        fun goExercise(stage: DictationStageFragment)
        fun setTitle(title: String)
    }

}
