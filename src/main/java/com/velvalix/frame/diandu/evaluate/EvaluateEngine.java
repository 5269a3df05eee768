package com.velvalix.frame.diandu.evaluate;

import android.content.Context;

import com.iflytek.cloud.EvaluatorListener;
import com.velvalix.frame.diandu.engine.callback.EvaluateViewCallback;

import java.io.File;

/**
 * The module's evaluation engine as the phone evaluation screen calls it: it records the text
 * read into the given file, has it scored, and tells the screen's callback when it fails.
 */
public class EvaluateEngine extends com.velvalix.frame.diandu.engine.EvaluateEngine {

    public EvaluateEngine(Context context) {
        super(context);
    }

    public void setCallback(final com.velvalix.frame.diandu.evaluate.callback.EvaluateViewCallback callback) {
        setViewCallback(new EvaluateViewCallback() {
            @Override
            public void showScore(float score) {
            }

            @Override
            public void showDialogImage(int stateCode) {
            }

            @Override
            public void showFailText(String text) {
                callback.onRecordMessage(text);
            }
        });
    }

    public void evaluate(String text, File audioFile, EvaluatorListener listener) {
        startEvaluating(text, audioFile, listener);
    }
}
