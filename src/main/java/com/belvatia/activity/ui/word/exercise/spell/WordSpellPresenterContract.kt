/*
 * Operations a spelling view calls on its presenter: start and stop, audio control, reloading the
 * question and toggling collection.
 */
package com.belvatia.activity.ui.word.exercise.spell

import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.Startable

interface WordSpellPresenterContract: Startable {

    fun setCallback(callback: RecordView)

    fun playAudio()

    fun pauseAudio()

    fun refresh()

    fun toggleCollect()

    fun setUserVisible(isVisible: Boolean)

    fun stop()

}
