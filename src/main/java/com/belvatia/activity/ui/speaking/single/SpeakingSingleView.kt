/*
 * Lists the screen operations the speaking presenter calls: show a question with its stored score,
 * set button and record states, toggle the voice wave, and supply the question id that keys wave
 * tracking.
 */
package com.belvatia.activity.ui.speaking.single

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseView

interface SpeakingSingleView : BaseView {
    fun showStemPlaying()

    fun showRecordPlaying()

    fun resetRecordButtons()

    fun resetPlayButtons()

    fun getQuestionId(): Int

    fun setRecordState(state: Int)

    fun showQuestion(question: NewQuestionListBean.Question, score: Int, enableEvaluate: Boolean)

    fun setNextButtonText(text: String)

    fun setWaveVisibility(visibility: Int)
}
