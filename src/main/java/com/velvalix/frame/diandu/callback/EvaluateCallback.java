package com.velvalix.frame.diandu.callback;

import com.velvalix.frame.diandu.bean.EvaluateSentence;

/**
 * The result of evaluating one sentence, and the recording's progress and volume on the way.
 */
public interface EvaluateCallback {
    void onEvaluated(EvaluateSentence sentence, int position);

    void onError(String message);

    default void onProgress(int progress) {
    }

    default void onVolumeChanged(int volume) {
    }
}
