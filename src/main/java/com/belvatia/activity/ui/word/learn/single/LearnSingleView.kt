/*
 * Rendering and playback callbacks the presenter drives on the word card; showStars takes the
 * number of newly gained stars.
 */
package com.belvatia.activity.ui.word.learn.single

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.ui.base.BaseView

interface LearnSingleView : BaseView {
    fun showWord(word: CourseWordBean.Word, index: Int, total: Int)
    fun playAudio(config: PlayConfig)
    fun isAudioPlaying(): Boolean
    fun stopPlayAnimation()
    fun showStars(countDelta: Int)
}
