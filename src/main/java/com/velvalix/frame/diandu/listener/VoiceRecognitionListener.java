package com.velvalix.frame.diandu.listener;

import java.util.List;

/**
 * The read-aloud test screen's listener: what VoiceTestThread reports, under the names the screen
 * implements (a result as onRecognitionResult, a failed evaluation as onRecognitionError).
 */
public abstract class VoiceRecognitionListener implements VoiceTestCallback {
    public abstract void onRecognitionStart();

    public abstract void onRecognitionResult(String result, List<String> complete, List<String> uncomplete, String link, String phoneticSymbol);

    public abstract void onRecognitionError(boolean isClick, String error);

    @Override
    public void onResult(String score, List<String> words, List<String> scores, String recordPath, String phoneticSymbol) {
        onRecognitionResult(score, words, scores, recordPath, phoneticSymbol);
    }

    @Override
    public void onFinished(boolean success, String info) {
        onRecognitionError(success, info);
    }

    @Override
    public void onStop() {
    }
}
