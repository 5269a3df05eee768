/*
 * Implements SentenceEvaluator with a third-party IAudioRecordEngine created by
 * YQThridPartEngineFactory. evaluate marks the sentence as under test and recreates the engine if
 * destory cleared it. It sets the voice type from AppConfig.subjectType ("12" sets english, "11"
 * sets chinese, and any other value leaves the parameter unchanged). It then points the listener
 * at a hashed cache path and starts listening on the sentence text. start only stops listening.
 */
package com.velvalix.frame.diandu.worker;

import android.content.Context;

import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.evaluate.EvaluateFileUtils;
import com.velvalix.frame.diandu.callback.EvaluateCallback;
import com.yiqizuoye.library.engine.IAudioRecordEngine;
import com.yiqizuoye.library.engine.IRecordResultListener;
import com.yiqizuoye.library.thridpart.YQThridPartEngineFactory;
import dev.tools.core.util.log.Logger;

public class YQEvaluateController implements SentenceEvaluator{

    private IAudioRecordEngine engine;
    private Context context;
    private RecordListener recordListener;
    private String logTag="YQThread";


    public YQEvaluateController(Context context){
        this.context=context;
        this.engine= YQThridPartEngineFactory.createEngine(context);
        this.recordListener=new RecordListener();
    }

    @Override
    public void start(){
        // The null check covers the engine that destory clears.
        if (engine!=null){
            engine.stopListening();
        }
    }

    /**
     * 发起评测
     */
    @Override
    public void evaluate(EvaluateSentence sentence,int position) {
        sentence.setTesting(true);
        String audio_path = EvaluateFileUtils.getAudioPath(
                context, AppConfig.getStorageKey(), sentence.getS_id());
        // Because of this rebuild, the controller can still evaluate after destory.
        if (engine==null){
            engine= YQThridPartEngineFactory.createEngine(context);
        }
        Logger.info(logTag,"audioPath:_" + audio_path);
        if ("12".equals(AppConfig.subjectType)) {
            engine.setParameter("voiceType", "english");
        }else if ("11".equals(AppConfig.subjectType)) {
            engine.setParameter("voiceType", "chinese");
        }
        // The listener's path must be set before startListening so that it belongs to the current
        // sentence.
        recordListener.prepareAudioPath(sentence);
        engine.startListening(sentence.getText(), recordListener);
    }

    @Override
    public void setCallback(EvaluateCallback view) {

    }

    @Override
    public void destory() {
        engine.destroy();
        // After this call, start skips the engine and evaluate creates a new one.
        engine=null;
    }


    private class RecordListener implements IRecordResultListener{

        private String audioPath;

        public RecordListener() {
        }

        public void prepareAudioPath(EvaluateSentence sentence){
            // The path is the evaluation cache directory plus a name hashed from the storage key
            // and the sentence id, so the same sentence maps to the same file.
            audioPath = EvaluateFileUtils.getCacheDir(context) + "/" + EvaluateFileUtils.buildHashName(
                    AppConfig.getStorageKey(), sentence.getS_id());
            Logger.info(logTag,"setParam--" +audioPath);
        }

    }
}
