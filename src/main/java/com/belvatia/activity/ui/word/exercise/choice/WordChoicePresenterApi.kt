/*
 * Actions the word-choice screen asks of its presenter, inherited from Startable along with
 * start().
 */
package com.belvatia.activity.ui.word.exercise.choice

import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.Startable

interface WordChoicePresenterApi : Startable {

    fun playPhoneticAudio()

    fun toggleCollect()

    fun pauseAudio()

    fun reloadChoices()

    fun stop()

    fun onOptionSelected(option: String, isCorrect: Boolean)

    fun setCallback(callback: RecordView)
}
