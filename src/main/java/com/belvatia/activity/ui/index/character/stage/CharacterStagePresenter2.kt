/*
 * Declares the actions the character stage presenter handles, from answering and hints through
 * word navigation, finishing, retrying and stopping.
 */
package com.belvatia.activity.ui.index.character.stage

import com.belvatia.activity.ui.base.Startable

interface CharacterStagePresenter2 : Startable {
    fun checkAnswer()
    fun submitAnswer()
    fun showHint()
    fun playAudio()
    fun saveProgress()
    fun replayWord()
    fun nextWord()
    fun skipWord()
    fun finishStage()
    fun onBackPressed()
    fun retryStage()
    fun stop()
}
