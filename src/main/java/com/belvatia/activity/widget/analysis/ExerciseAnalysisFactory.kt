/*
 * Gives callers one method per question type, each building the matching analysis and returning it
 * as an IExerciseAnalysis so the concrete class stays hidden. Every method forwards its arguments
 * unchanged, with result becoming the answerStatus and autoStart defaulting to false. Only the
 * completion and choice methods take a user answer.
 */
package com.belvatia.activity.widget.analysis

import android.view.View
import android.view.ViewGroup
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.widget.CompletionView

object ExerciseAnalysisFactory {

    fun generateBigAnalysis(parent: ViewGroup, data: QuestionData, result: Int, audioClickListener: View.OnClickListener?, autoStart: Boolean? = false): IExerciseAnalysis {
        return BigAnalysis(parent, data, result, audioClickListener, autoStart)
    }

    fun generateLinkLineAnalysis(parent: ViewGroup, data: QuestionData, result: Int, audioClickListener: View.OnClickListener?, autoStart: Boolean? = false): IExerciseAnalysis {
        return LinkLineAnalysis(parent, data, result, audioClickListener, autoStart)
    }

    fun generateClickSetAnalysis(parent: ViewGroup, data: QuestionData, result: Int, audioClickListener: View.OnClickListener?, autoStart: Boolean? = false): IExerciseAnalysis {
        // ClickSetAnalysis requires a userAnswer that this method does not receive, so an empty
        // string is passed, which ClickSetAnalysis never reads.
        return ClickSetAnalysis(parent, data, result, "", audioClickListener, autoStart)
    }

    fun generateCompletionAnalysis(parent: ViewGroup, data: QuestionData, result: Int, completionResults: List<CompletionView.CompletionBean>?, audioClickListener: View.OnClickListener?, autoStart: Boolean? = false): IExerciseAnalysis {
        // completionResults may be null, and CompletionAnalysis then shows empty answer lists.
        return CompletionAnalysis(parent, data, result, completionResults, audioClickListener, autoStart)
    }

    fun generateChoiceAnalysis(parent: ViewGroup, data: QuestionData, result: Int, userAnswer: String, audioClickListener: View.OnClickListener?, autoStart: Boolean? = false): IExerciseAnalysis {
        // userAnswer appears in the analysis only when result is 0.
        return ChoiceAnalysis(parent, data, result, userAnswer, audioClickListener, autoStart)
    }
}
