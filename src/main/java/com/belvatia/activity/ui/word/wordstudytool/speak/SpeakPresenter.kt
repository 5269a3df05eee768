/*
 * Contract for the speaking-practice step: the view starts it, forwards recorder and playback
 * events, reports each pronunciation score and asks for the next word, and completion goes to the
 * registered listener.
 */
package com.belvatia.activity.ui.word.wordstudytool.speak

import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener

interface SpeakPresenter: Startable {

    fun playAudio()

    fun stopAudio()

    /**
     * 开始录音
     */
    fun onRecordStart()

    /**
     * 结束播放
     */
    fun stopPlayback()

    /**
     * 播放录音
     */
    fun playRecording()

    fun setListener(listener: WordStudyCompleteListener)

    /**
     * 单词总得分
     * @param score 单次单词分数
     */
    fun onScore(score: Int)

    /**
     * 点击下一个
     */
    fun onNextClicked()

}
