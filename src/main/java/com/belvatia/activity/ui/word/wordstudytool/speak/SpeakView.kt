/*
 * The display and recorder-widget operations the speaking presenter drives: showing a word,
 * starting and stopping recording or playback, resetting, and showing a score level.
 */
package com.belvatia.activity.ui.word.wordstudytool.speak

import com.belvatia.activity.data.model.WordStudyToolBean.WordInfo
import com.belvatia.activity.ui.base.BaseView

interface SpeakView: BaseView {

    fun showWord(data: WordInfo)

    fun startRecording()

    fun onAudioStopped()

    fun onPlaybackFinished()

    fun resetRecorder()

    fun onPlaybackStarted()

    fun showScore(level: Int, enabled: Boolean)
}
