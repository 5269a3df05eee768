package com.belvatia.activity.widget.analysis

import android.view.View
import android.view.ViewGroup

/**
 * Common contract returned by ExerciseAnalysisFactory, so callers can build, bind and drive audio
 * without knowing the question type.
 */
interface IExerciseAnalysis {

    val analysisLayout: View?

    fun onCreateAnalysisLayout(parent: ViewGroup): BaseExerciseAnalysis.AnalysisContainerHolder

    fun onBindAnalysisLayout()

    fun hideWrongRate()

    fun performAudioClick()

    fun startAudioAnim()

    fun stopAudioAnim()
}
