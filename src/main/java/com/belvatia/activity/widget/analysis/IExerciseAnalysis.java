package com.belvatia.activity.widget.analysis;

import android.view.View;
import android.view.ViewGroup;

/**
 * Common contract returned by ExerciseAnalysisFactory, so callers can build, bind and drive audio
 * without knowing the question type.
 */
public interface IExerciseAnalysis {

    View getAnalysisLayout();

    BaseExerciseAnalysis.AnalysisContainerHolder onCreateAnalysisLayout(ViewGroup parent);

    void onBindAnalysisLayout();

    void hideWrongRate();

    void performAudioClick();

    void startAudioAnim();

    void stopAudioAnim();
}
