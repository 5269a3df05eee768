/*
 * Declares the contract for a spelling exercise. The view receives a question together with a list
 * of letters, switches the next button and the audio controls, and shows an analysis with an
 * answer status and the user's answer. The presenter builds the letters, appends or deletes them
 * by index, plays or stops audio, and reports whether the answer was right.
 */
package com.belvatia.activity.ui.word.exercise.spell

import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.data.model.ReciteWordQuestion
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IWordCallback

interface WordSpellContract {

    interface View : BaseView {
        fun onQuestionLoaded(question: ReciteWordQuestion, letters: List<String>)
        fun setNextText(text: String)
        fun showNext()
        fun showAnalysis(answerStatus: Int, data: QuestionData, userAnswer: String)
        fun hideNext()
        fun onStartAudio()
        fun onStopAudio()
        fun hideAudio()
    }

    interface Presenter : BasePresenter {
        fun inflated()
        fun onAnswerComplete(right: Boolean)
        fun setCallback(callback: IWordCallback)
        fun generateLetters()
        fun appendLetter(index: Int)
        fun deleteLetter():Int
        fun onClickPlayAudio()
        fun stopAudio()
        fun stop()
    }
}
