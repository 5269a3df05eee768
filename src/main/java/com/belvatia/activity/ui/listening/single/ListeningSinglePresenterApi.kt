package com.belvatia.activity.ui.listening.single

import com.belvatia.activity.ui.base.PageView
import com.belvatia.activity.ui.base.Startable

/**
 * Unlike pauseAudio, stop also drops the player's listeners.
 */
interface ListeningSinglePresenterApi : Startable {

    fun playStem()

    fun skipQuestion()

    fun setCallback(callback: PageView)

    fun onClickCollect()

    fun onAnswer(option: String, correct: Boolean)

    fun onNextClick()

    fun stop()

    fun pauseAudio()

    fun showScore()

    /** The questions again from the first, each with its logged answer. */
    fun showReview()
}
