/*
 * Defines the view and presenter interfaces for a word multiple-choice exercise. The presenter
 * handles audio playback, choice generation and answer selection. The view loads a question with
 * its choices, reflects the audio state and shows the answer analysis.
 */
package com.belvatia.activity.ui.word.exercise.choice

import com.belvatia.activity.data.model.FieldsBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.data.model.ReciteWordQuestion
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IWordCallback

interface WordChoiceContract {
    interface View: BaseView {
        fun setNextText(text: String)
        fun hideAudio()
        fun onStartAudio()
        fun onStopAudio()
        fun onWordLoaded(question: ReciteWordQuestion, choices: FieldsBean)
        fun showAnalysis(answerStatus: Int, data: QuestionData, userAnswer: String)
    }
    interface Presenter: BasePresenter {
        fun onClickPlayAudio()
        fun inflated()
        fun generateChoices()
        /**
         * The caller passes in whether the option is correct, so this method does not decide it.
         */
        fun onSelected(option: String, right: Boolean)
        fun setCallback(callback: IWordCallback)
        fun stopAudio()
        fun stop()
    }
}
