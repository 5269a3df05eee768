// Stand-in for the speech-evaluation widget (com.henry.speechevaluation.SpeechEvaluationView), a
// record-and-score button around an evaluation engine that can't be had here; it runs this folder's
// iFlytek stand-in (com.iflytek.cloud.SpeechEvaluator) as that engine, so a reading is timed and scored by
// its plain rule. Once it has a text, a first tap starts a recording (onStart); a second tap, or with none
// the text's reading time plus a short pause, stops it. The engine keeps the recording at the record path
// and scores the words the reading reached: the widget shows that score out of 100 and reports it
// (onResult). A reading that reached no word (stopped at once) resets the button and asks for another try
// (onRetry), as a tap on a shown score does.
package com.henry.speechevaluation;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechEvaluationView extends TextView {
    public interface SpeechEvaluatorCallback {
        void onStart();

        void onResult(int score);

        void onRetry();
    }

    /** The pause after the text's reading time that ends a recording with no second tap. */
    private static final int PAUSE_MILLIS = 1000;
    private SpeechEvaluatorCallback callback;
    private SpeechEvaluator engine;
    private String language;
    private String category;
    private String recordPath;
    private String text;
    private boolean scored;

    public SpeechEvaluationView(Context context) {
        this(context, null);
    }

    public SpeechEvaluationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        reset();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate();
            }
        });
    }

    public void setListener(SpeechEvaluatorCallback callback) {
        this.callback = callback;
    }

    public void setRecordPath(String path) {
        recordPath = path;
    }

    public void setContent(String language, String category, int timeoutMillis, String text) {
        this.language = language;
        this.category = category;
        this.text = text;
    }

    public void displayResult(int score) {
        showScore(score);
    }

    public void showScore(int score) {
        scored = true;
        setText(String.valueOf(score));
    }

    public void reset() {
        if (engine != null) engine.cancel();
        scored = false;
        setText("●");
    }

    private void evaluate() {
        if (callback == null || text == null || text.trim().isEmpty()) return;
        if (engine != null && engine.isEvaluating()) {
            engine.stopEvaluating();
            return;
        }
        if (scored) {
            reset();
            callback.onRetry();
            return;
        }
        engine = SpeechEvaluator.createEvaluator(getContext(), null);
        if (language != null) engine.setParameter(SpeechConstant.LANGUAGE, language);
        if (category != null) engine.setParameter(SpeechConstant.ISE_CATEGORY, category);
        engine.setParameter(SpeechConstant.VAD_EOS, String.valueOf(PAUSE_MILLIS));
        if (recordPath != null) {
            new File(recordPath).getParentFile().mkdirs();
            engine.setParameter(SpeechConstant.ISE_AUDIO_PATH, recordPath);
        }
        setText("■");
        callback.onStart();
        engine.startEvaluating(text, null, new EvaluatorListener() {
            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                // the whole text's score, the first in the engine's XML, is out of 5
                Matcher m = Pattern.compile("total_score=\"([0-9.]+)\"").matcher(result.getResultString());
                int score = m.find() ? Math.round(Float.parseFloat(m.group(1)) * 20) : 0;
                showScore(score);
                if (callback != null) callback.onResult(score);
            }

            @Override
            public void onError(SpeechError error) {
                reset();
                if (callback != null) callback.onRetry();
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }
}
