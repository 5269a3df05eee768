/*
 * Declares the operations a speaking-exercise presenter exposes: starting and stopping, playing
 * the reference audio and the learner's recording, retrying, scoring and toggling the collected
 * mark.
 */
package com.belvatia.activity.ui.word.exercise.speak

import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.Startable

interface SpeakPresenterContract : Startable {

    fun stop()
    
    fun playAudio()

    fun stopRecordPlayback()
    
    fun playRecord()
    
    fun onRetry()

    fun releaseAudio()

    fun computeResult(result: Int, getData: (isPass: Boolean, level: Int, iconRes: Int, indicatorIconRes: Int) -> Unit)

    fun setScore(score: Int)

    fun refreshButtonState()

    fun setCallback(callback: RecordView)

    fun onClickCollect()

}
