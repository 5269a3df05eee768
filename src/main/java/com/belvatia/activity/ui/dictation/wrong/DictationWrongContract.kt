/*
 * Declares the presenter and view pair for the wrong-word book. The presenter loads words, tracks
 * the selection through add, remove and all-or-none calls, and starts a stage. The view shows the
 * words, enables the start button and opens the stage.
 */
package com.belvatia.activity.ui.dictation.wrong

import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment

interface DictationWrongContract {

    interface Presenter : BasePresenter {

        fun inflated()

        fun addAll()

        fun removeAll()

        fun add(word: DictationWordData)

        fun remove(word: DictationWordData)

        fun onClickStart()

        fun stop()
    }

    interface View : BaseView {

        fun onWordsLoaded(words: List<DictationWordData>)

        fun goStage(stage: DictationStageFragment)

        fun setBtnStatus(enable: Boolean)
    }

}
