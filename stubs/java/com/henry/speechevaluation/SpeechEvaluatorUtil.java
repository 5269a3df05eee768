// Stand-in for the speech-evaluation widget library (com.henry.speechevaluation), a wrapper around an
// evaluation engine that can't be had here: the engine set-up; nothing to load.
package com.henry.speechevaluation;

import android.content.Context;

public class SpeechEvaluatorUtil {
    public static void createUtility(Context context, String appId) {
    }
}
