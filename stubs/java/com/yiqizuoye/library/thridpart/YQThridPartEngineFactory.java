// Stand-in for the 17zuoye evaluation library (com.yiqizuoye.library), an evaluation engine that can't
// be had here: the engine records nothing, and since the app's listener takes no callback, a started
// evaluation reports nothing.
package com.yiqizuoye.library.thridpart;

import android.content.Context;

import com.yiqizuoye.library.engine.IAudioRecordEngine;
import com.yiqizuoye.library.engine.IRecordResultListener;

public class YQThridPartEngineFactory {
    public static IAudioRecordEngine createEngine(Context context) {
        return new IAudioRecordEngine() {
            @Override
            public void setParameter(String key, String value) {
            }

            @Override
            public void startListening(String text, IRecordResultListener listener) {
            }

            @Override
            public void stopListening() {
            }

            @Override
            public void destroy() {
            }
        };
    }
}
