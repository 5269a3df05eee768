package com.belvatia.activity.ui.word.wordstudytool.sort

import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.word.common.listener.ChoiceResultListener
import com.belvatia.activity.ui.word.common.listener.WordCardListener
import com.belvatia.activity.ui.word.common.listener.WordStudyCompleteListener

/**
 * Presenter for the spelling page. onSpellComplete is called when the layout reports a finished
 * word.
 */
interface WordStudySortPresenter : Startable, WordCardListener, ChoiceResultListener {
    fun setListener(listener: WordStudyCompleteListener)
    fun onSpellComplete()
}
