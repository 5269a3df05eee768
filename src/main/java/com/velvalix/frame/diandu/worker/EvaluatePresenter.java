/*
 * Records a spoken reading of one sentence and turns the engine's result into a score on that
 * sentence for a view callback. evaluate marks the sentence as under test and picks the text to
 * score: evaluate_text, or the plain text when that is empty. It then starts the EvaluateEngine
 * with a new EvaluateListener bound to that sentence. When the last result arrives, the listener
 * parses the XML, writes the score and per-word data back into the sentence, and reports it with
 * the stored position. Results only reach the view after setCallback has been called.
 */
package com.velvalix.frame.diandu.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Word;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.engine.EvaluateEngine;
import com.velvalix.frame.diandu.engine.callback.EvaluateViewCallback;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.evaluate.EvaluateFileUtils;
import com.velvalix.frame.diandu.callback.EvaluateCallback;
import com.velvalix.frame.diandu.utils.JsonUtils;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class EvaluatePresenter implements SentenceEvaluator{

    private EvaluateCallback view;
    /**
     * Only one field is kept for all listeners, so every callback reports the position from the
     * most recent evaluate call, not the one its own sentence was started with.
     */
    private int position;
    private String logTag="EvaluatePresenter";
    private EvaluateEngine engine;
    private Context context;

    public EvaluatePresenter(Context context){
        this.context=context;
        this.engine=new EvaluateEngine(context);
        // The engine's view callback only writes log lines; scores reach the UI through the
        // EvaluateListener path instead.
        engine.setViewCallback(new ViewCallback());
    }



    @Override
    public void start(){
        // Despite its name, this stops any recording and cancels a pending evaluation. The null
        // check covers the engine that destory clears.
        if (engine!=null){
            engine.stopRecord();
            engine.cancel();
        }
    }

    /**
     * 发起评测
     */
    @Override
    public void evaluate(EvaluateSentence sentence,int position) {
        this.position = position;
        sentence.setTesting(true);
        // The recording goes to a per-sentence file keyed by the storage key and the sentence id.
        String audioPath = EvaluateFileUtils.getAudioPath(context, AppConfig.getStorageKey(), sentence.getS_id());
        Logger.info(logTag, "" + audioPath);
        String text = StringUtils.isEmpty(sentence
                .getEvaluate_text()) ? sentence.getText() : sentence
                .getEvaluate_text();
        // A fresh listener per call ties each engine callback to the sentence it was started for.
        engine.startEvaluating(text, new File(audioPath), new EvaluateListener(sentence));
    }

    @Override
    public void setCallback(EvaluateCallback view) {
        this.view=view;
    }

    @Override
    public void destory() {
        engine.destroy();
        engine=null;
    }


    private class EvaluateListener implements EvaluatorListener{

        private EvaluateSentence sentence;

        public EvaluateListener(EvaluateSentence sentence) {
            this.sentence = sentence;
        }

        @Override
        public void onBeginOfSpeech() {
            sentence.setTesting(true);
            Logger.info(logTag, "onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.info(logTag, "onEndOfSpeech");
        }


        @Override
        public void onError(SpeechError speechError) {
            Logger.info(logTag, "onError");
            // Clearing hasFinish keeps a failed attempt from being shown as complete.
            sentence.setTesting(false);
            sentence.setHasFinish(false);
            view.onError(context.getResources().getString(R.string.evaluate_error));
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle arg3) {
            Logger.info(logTag, "onEvent");
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            try{
                // Testing is cleared on every chunk, but only the last chunk (isLast) is parsed
                // and scored.
                sentence.setTesting(false);
                    if (isLast) {
                        sentence.setHasFinish(true);
                        Logger.info(logTag, "onResult");
                        String result_str = "" + result.getResultString();
                        if (!TextUtils.isEmpty(result_str)) {
                            Result evaluatorResult = new XmlResultParser().parse(result_str);
                            if (evaluatorResult != null) {
                                String language = evaluatorResult.language;
                                // Only the first parsed sentence's words are used for per-word
                                // scores.
                                ArrayList<Word> wordArrayList = evaluatorResult.sentences.get(0).words;
                                // Scales the engine score by 20 and rounds half up by adding 0.5
                                // before truncation: total_score 4.48 gives 89.6 + 0.5 = 90.1,
                                // stored as "90".
                                float totalScore = 20 * evaluatorResult.total_score + 0.5f;
                                sentence.setScore((int) totalScore + "");
                                // Chinese results clear any per-word data, and English results
                                // store the words as JSON. Any other language leaves the previous
                                // value in place.
                                if (language.equals("cn")) {
                                    sentence.setScoreResults(null);
                                } else if (language.equals("en")) {
                                    String scoreResultStr = JsonUtils.toScoreJson(wordArrayList);
                                    sentence.setScoreResults(scoreResultStr);
                                }
                                sentence.setCurrentProgress(-2);
                                if (view!=null){
                                    view.onEvaluated(sentence, position);
                                }
                            } else {
                                if (view!=null) {
                                    view.onError(context.getResources().getString(R.string.evaluate_error));
                                }
                            }

                        }
                    }
            }catch (Exception e){
                // Any failure while parsing or reading the result clears the testing flag and
                // reports the generic evaluate error, so the view is not left waiting.
                e.printStackTrace();
                sentence.setTesting(false);
                if (view!=null){
                    view.onError(context.getResources().getString(R.string.evaluate_error));
                }
            }

        }


        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (view!=null){
                view.onVolumeChanged(volume);
            }

        }

    }
    
    /**
     * Implements the engine's display hooks as log output only.
     */
    private class ViewCallback implements EvaluateViewCallback{

        @Override
        public void showScore(float score) {
            Logger.info(logTag, "showResult_" + score);
        }

        @Override
        public void showDialogImage(int stateCode) {
            Logger.info(logTag, "setDialogImg_" + stateCode);
        }

        @Override
        public void showFailText(String text) {
            Logger.info(logTag, "setEvaluateFailerText_" + text);
        }
    }
}
