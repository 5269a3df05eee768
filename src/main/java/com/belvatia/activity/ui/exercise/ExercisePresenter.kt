/*
 * Scores a finished exercise from the logs marked correct and restarts it for review.
 */
package com.belvatia.activity.ui.exercise

import android.content.Context

import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exercise.base.BaseExercisePresenter

class ExercisePresenter(context: Context?, view: ExerciseFragmentView): BaseExercisePresenter<ExerciseFragmentView, ProgressView>(context, view), ExerciseView {

    override fun onQuestionsFinished() {
        getQuestions()?.let { questions ->
            var corrCount = 0
            getLogs()?.let {
                corrCount = it.count { it.status == 1 }
            }
            // With 2 of 3 correct, the rate is 66.67, and toInt gives 66. With no questions, 0/0
            // is NaN, and toInt gives 0.
            val rate = (corrCount*100f/questions.size)
            getListener()?.showResult(rate.toInt(), questions.size, corrCount, getLogs())
        }
    }

    override fun reset() {
        // The index is rewound and logs turned on before showNextQuestion, which is how showReview
        // replays the answers given.
        setCurrentIndex(-1)
        setUseLogs(true)
        showNextQuestion()
    }
}
