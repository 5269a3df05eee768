/*
 * Declares the view and presenter pair for the single-question speaking screen. The presenter
 * moves through questions, plays audio and recordings, takes evaluation scores and shows a review.
 * The view displays each question with its score, a next label and the play state.
 */
package com.belvatia.activity.ui.speaking.single

import com.belvatia.activity.data.model.SpeakingQuestionData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.ISpeakingCallback

interface SpeakingSingleContract {

    interface View: BaseView {

        fun showQuestion(question: SpeakingQuestionData, score: Int)

        fun setNext(next: String)

        fun setPlaying()

        fun setPlayComplete()

    }

    interface Presenter: BasePresenter {

        fun inflated()

        fun showNextQuestion()

        fun playAudio()

        fun stopAudio()

        fun playRecord()

        fun onEvaluateComplete(score: Int)

        fun showReview()

        fun stop()

        fun setCallback(callback: ISpeakingCallback)

    }

}
