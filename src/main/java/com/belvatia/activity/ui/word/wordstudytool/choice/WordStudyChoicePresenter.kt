/*
 * Presenter for a choice page: it can be started, takes word-card and choice-result callbacks from
 * the layouts, and reports batch progress to a completion listener.
 */
package com.belvatia.activity.ui.word.wordstudytool.choice

import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.word.callback.ChoiceResultListener
import com.belvatia.activity.ui.word.callback.WordCardListener
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener

interface WordStudyChoicePresenter : Startable, WordCardListener, ChoiceResultListener {
    fun setListener(listener: WordStudyCompleteListener)
}
