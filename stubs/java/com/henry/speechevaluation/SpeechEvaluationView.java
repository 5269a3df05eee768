// Stand-in for the speech-evaluation widget (com.henry.speechevaluation.SpeechEvaluationView), a
// record-and-score button around an evaluation engine that can't be had here. A tap on it, once it has
// a text, starts an "evaluation" that records nothing; as no score can be made, it answers at once (on
// the main thread) as the widget does when the child is to try again (onRetry), and reports no score.
package com.henry.speechevaluation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SpeechEvaluationView extends TextView {
    public interface SpeechEvaluatorCallback {
        void onStart();

        void onResult(int score);

        void onRetry();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechEvaluatorCallback callback;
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
    }

    public void setContent(String language, String category, int timeoutMillis, String text) {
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
        scored = false;
        setText("●");
    }

    private void evaluate() {
        if (callback == null || text == null || text.trim().isEmpty()) return;
        if (scored) {
            reset();
            callback.onRetry();
            return;
        }
        callback.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                reset();
                if (callback != null) callback.onRetry();
            }
        });
    }
}
