package com.velvalix.frame.diandu.engine.callback;

/**
 * What the evaluation engine shows while it works: the score, the recording state and failures.
 */
public interface EvaluateViewCallback {
    void showScore(float score);

    void showDialogImage(int stateCode);

    void showFailText(String text);
}
