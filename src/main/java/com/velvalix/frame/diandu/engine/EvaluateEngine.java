/*
 * Wraps one speech evaluator for a screen: startEvaluating points the evaluator's audio path at
 * the given file and starts scoring the text, stopRecord ends the recording so it is scored,
 * cancel ends it through the evaluator's cancel, and destroy frees the evaluator. The optional
 * view callback hears each start and stop as STATE_RECORDING or STATE_STOPPED.
 */
package com.velvalix.frame.diandu.engine;

import android.content.Context;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechEvaluator;
import com.velvalix.frame.diandu.engine.callback.EvaluateViewCallback;

import java.io.File;

/**
 * Records the user reading a text and has the speech evaluator score it; the recording is kept in
 * the given file.
 */
public class EvaluateEngine {
    /** Recording states shown through showDialogImage. */
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STOPPED = 0;
    private SpeechEvaluator evaluator;
    private EvaluateViewCallback viewCallback;

    public EvaluateEngine(Context context) {
        evaluator = SpeechEvaluator.createEvaluator(context, null);
    }

    public void setViewCallback(EvaluateViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void startEvaluating(String text, File audioFile, EvaluatorListener listener) {
        // After destroy the evaluator is null, so a start only reports the failure to the view.
        if (evaluator == null) {
            if (viewCallback != null) viewCallback.showFailText("evaluator released");
            return;
        }
        // The evaluator writes the recording to ISE_AUDIO_PATH, so the file's folder is made
        // first.
        File parent = audioFile.getParentFile();
        if (parent != null) parent.mkdirs();
        evaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH, audioFile.getAbsolutePath());
        evaluator.startEvaluating(text, null, listener);
        if (viewCallback != null) viewCallback.showDialogImage(STATE_RECORDING);
    }

    /** Ends the recording; the evaluator then scores what was recorded. */
    public void stopRecord() {
        // Checking isEvaluating means a stop with no session running does not tell the view
        // STATE_STOPPED.
        if (evaluator != null && evaluator.isEvaluating()) {
            evaluator.stopEvaluating();
            if (viewCallback != null) viewCallback.showDialogImage(STATE_STOPPED);
        }
    }

    public void cancel() {
        if (evaluator != null && evaluator.isEvaluating()) {
            evaluator.cancel();
            if (viewCallback != null) viewCallback.showDialogImage(STATE_STOPPED);
        }
    }

    public void destroy() {
        // Stopping comes first, while evaluator is still set, so a running session ends and the
        // view is told; after this every method finds evaluator null.
        stopRecord();
        if (evaluator != null) evaluator.destroy();
        evaluator = null;
    }
}
