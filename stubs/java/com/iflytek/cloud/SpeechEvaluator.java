// Stand-in for iFlytek MSC speech evaluation (ISE, com.iflytek.cloud), an evaluation engine that can't
// be had here: nothing is recorded or scored. Each evaluation reports, at once (on the main thread, after
// the call), through the listener's onError that no score could be made, so the app takes its own error path.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {
    /** The error each evaluation reports: the engine is not available. */
    public static final int ERROR_NO_ENGINE = 20001;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean evaluating;

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void startEvaluating(final String text, String sessionParams, final EvaluatorListener listener) {
        evaluating = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!evaluating) return;
                evaluating = false;
                if (listener == null) return;
                listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech evaluation engine: no score could be made"));
            }
        });
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public void stopEvaluating() {
        evaluating = false;
    }

    /** Drops the evaluation under way: no result is reported. */
    public void cancel() {
        evaluating = false;
    }
}
