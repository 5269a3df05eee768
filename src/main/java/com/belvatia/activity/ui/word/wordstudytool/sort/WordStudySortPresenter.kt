/*
 * Contract for the sort drill presenter: it can be started, listens to the word card and to choice
 * results, and takes a completion listener and finished spellings.
 */
package com.belvatia.activity.ui.word.wordstudytool.sort

import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.word.callback.ChoiceResultListener
import com.belvatia.activity.ui.word.callback.WordCardListener
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener

interface WordStudySortPresenter : Startable, WordCardListener, ChoiceResultListener {
    fun setListener(listener: WordStudyCompleteListener)
    fun onSpellComplete()
}
