/*
 * Declares what the speaking fragment needs from its presenter: play and record control, saving
 * scores, moving through questions, review, and the count callback.
 */
package com.belvatia.activity.ui.speaking.single

import com.belvatia.activity.ui.base.CountView
import com.belvatia.activity.ui.base.Startable

interface SpeakingSinglePresenter : Startable {
    fun stop()
    fun stopRecordPlayback()
    fun saveScore(score: Int)
    fun playRecord()
    fun onNextClick()
    fun advanceQuestion()
    fun finishPractice()
    /** Back to the first question, each with its saved score. */
    fun showReview()
    /**
     * Reports the result through onComplete; an iconId of -1 shows no icon.
     */
    fun observeVoiceWave(
        score: Int,
        onComplete: (correct: Boolean, state: Int, soundId: Int, iconId: Int) -> Unit
    )

    fun playAudio()
    fun setCallback(callback: CountView)
    fun stopPlayback()
}
