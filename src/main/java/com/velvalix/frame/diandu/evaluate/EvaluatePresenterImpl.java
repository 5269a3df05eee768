/*
 * Drives a sentence-by-sentence speaking evaluation screen: it plays a reference audio range for a
 * sentence, records and scores the learner through a SentenceEvaluator, and plays back the
 * learner's own recording. The shared state is the sentence list, the selected index, the mode (1
 * for listening, 2 for playback of the recording), the last player state and the testing flag. The
 * Handler runs a countdown while recording, and when it expires it calls evaluator.start(). The
 * evaluator callbacks then clear testing, cancel the countdown, re-enable scrolling and recompute
 * the average kept in the last list entry. A missing reference file is downloaded first and
 * listening is then triggered again.
 */
package com.velvalix.frame.diandu.evaluate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.bean.SharePermissionBean;
import com.velvalix.frame.diandu.callback.EvaluateCallback;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.utils.PRFileUtil;
import com.velvalix.frame.diandu.utils.SentencePlayer;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.worker.SentenceEvaluator;
import com.velvalix.frame.diandu.worker.YQEvaluateController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

public class EvaluatePresenterImpl implements EvaluatePresenter{
    private Context context;
    private EvaluateView view;
    /**
     * Chosen once in the constructor by AppConfig.useYQEvaluator; all recording and scoring goes
     * through this instance.
     */
    private SentenceEvaluator evaluator;
    private SentencePlayer player;

    /**
     * The last element acts as a summary row: loadSentence treats it as having no audio, and
     * calculateTotalScore writes the average into it. Each call to loadSentence, startRecord or
     * playSentence replaces this reference.
     */
    private List<EvaluateSentence> sentences;
    private boolean playing;
    /**
     * Index last chosen for listening or playback; startRecord does not change it, so player state
     * changes and onError refresh this row.
     */
    private int position;
    /**
     * True from the start of a recording until the countdown expires or the evaluator reports a
     * result or an error; while it is set, listening and playback are refused with a toast.
     */
    private boolean testing;

    /**
     * Last state reported by the player; loadSentence and playSentence compare it with 2 (pause)
     * and 1 (resume) to toggle playback of the same sentence.
     */
    int playState;
    int mode = 0;//0 none/1 listen/2 record

    /**
     * Countdown budget from calculateTotalTime, reduced by progressInterval on every tick.
     */
    private long remainingTime;//ms
    private long progressInterval = 700;

    private String logTag = "EvaluatePresenter";
    /**
     * what 0 is a countdown tick and what 1 is expiry; arg1 carries the recorded sentence's index
     * through the whole chain of messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Subtract first, then decide: with 5000 ms, the seventh tick leaves 100 and
                    // queues another tick, the eighth leaves -600 and queues expiry 700 ms later.
                    remainingTime -= progressInterval;
                    int position = msg.arg1;
                    Message message = new Message();
                    if(remainingTime > 0){
                        message.what = 0;
                    }else{
                        message.what = 1;
                    }
                    message.arg1 = position;
                    // The next message reuses the same index, so the countdown stays on the
                    // sentence being recorded even if the position field changes meanwhile.
                    updateProgress(remainingTime, position);
                    handler.sendMessageDelayed(message,progressInterval);
                    break;
                case 1:
                    testing = false;
                    Logger.debug(logTag,"计时完成");
                    // A progress of -1 clears the countdown on that row before the evaluator is
                    // started.
                    updateProgress(-1, msg.arg1);
                    evaluator.start();
                    break;
            }
        }
    };
    public EvaluatePresenterImpl(EvaluateView view){
        this.view = view;
        // Registers with the view before reading its context, then wires the player and evaluator
        // listeners.
        view.setPresenter(this);
        context = view.getContext();
        evaluator = AppConfig.useYQEvaluator ? new YQEvaluateController(context) : new com.velvalix.frame.diandu.worker.EvaluatePresenter(context);
        player = new SentencePlayer(context);
        player.setListener(new SentencePlayer.PlayListener() {
            @Override
            public void onPlayComplete() {
                Logger.debug(logTag, "playComplete");
            }

            @Override
            public void onPlayStateChange(int state) {
                Logger.debug(logTag, "playStateChange:  " +state);
                playState = state;
                if(state != SentencePlayer.STATE_PLAYING){
                    playing = false;
                }
                // Refreshes the row at the position field so its play indicator follows the
                // player.
                refreshSentences(position);
            }
        });
        evaluator.setCallback(new EvaluateCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onEvaluated(EvaluateSentence entry,int position) {
                // The average is recomputed before the row is refreshed; clearing all handler
                // messages cancels both a pending tick and a pending expiry, so the countdown
                // cannot later call evaluator.start() again.
                calculateTotalScore();
                testing = false;
                handler.removeCallbacksAndMessages(null);
                view.setCanScroll(true);
                view.updateSentences(sentences,position);
            }

            @Override
            public void onError(String msg) {
                testing = false;
                handler.removeCallbacksAndMessages(null);
                view.setCanScroll(true);
                // Refreshes the position field rather than the recorded index, because this
                // callback receives no index.
                view.updateSentences(sentences,EvaluatePresenterImpl.this.position);
            }
        });
    }

    @Override
    public void release() {
        // Pending countdown messages are removed before the player and evaluator are released, so
        // no tick reaches them afterwards.
        handler.removeCallbacksAndMessages(null);
        if(player != null)
            player.release();
        if(evaluator != null)
            evaluator.destory();
    }

    @Override
    public void start() {
        // A new Retrofit client is built on every call; AppConfig.useLegacyCheck picks the legacy
        // or the V2 permission endpoint.
        LearnApi api = new Retrofit.Builder()
                .baseUrl(UrlBuilder.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LearnApi.class);
        retrofit2.Call<JsonObject> call;
        if(AppConfig.useLegacyCheck){
            call = api.checkEvaluation(AppConfig.appId);
        }else{
            call = api.checkEvaluationV2(AppConfig.appId);
        }
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                view.setShareEnabled(false);
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // Sharing is enabled only when errcode is "110" and isInvalid() is true; a null
                // body, a parse exception or any other code falls through to disable it.
                if(response != null && response.body() != null){
                    try {
                        String result = response.body().toString();
                        SharePermissionBean bean = new Gson().fromJson(result,SharePermissionBean.class);
                        if("110".equals(bean.getErrcode())){
                            if(bean.isInvalid()){
                                view.setShareEnabled(true);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                view.setShareEnabled(false);
            }
        });
    }


    @Override
    public void loadSentence(List<EvaluateSentence> sentences, int position) {
        // A null list, or selecting the last (summary) row, only pauses playback.
        if(sentences == null || sentences.size() -1 == position){
            if(player != null)
                player.pause();
            return;
        }
        if(testing){
            ToastUtils.makeToast(context,"测评中…").show();
            return;
        }
        this.sentences = sentences;
        // Tapping the current sentence in listen mode toggles pause or resume; any other state
        // falls through and restarts from the range start.
        if(mode == 1 && this.position == position){
            if(playState == 2){
                player.pause();
                return;
            }else if(playState == 1){
                player.resume();
                return;
            }
        }
        player.pause();
        this.position = position;
        mode = 1;
        if(sentences != null && sentences.size() > position){
            Logger.debug(logTag,"onListenOnline: sid==" + sentences.get(position).getS_id() +
                    "...start==" + sentences.get(position).getStr_date() +
                    "...stop==" +sentences.get(position).getEnd_date());
            File file = new File(CatalogJsonUtils.getRootPath() + sentences.get(position).getFile_path());
            if(file.exists()){
                // Start and end are decimal seconds held as strings, e.g. "1.25" becomes 1250 ms;
                // a non-numeric value throws NumberFormatException.
                int start = (int)(Double.parseDouble(sentences.get(position).getStr_date())*1000);
                int stop = (int)(Double.parseDouble(sentences.get(position).getEnd_date())*1000);
                player.playRange(this.sentences.get(position),file,start,stop);
            }else{
                // Position and mode are already set, so when the download finishes, loadSentence
                // is called again and plays this range.
                downloadAudio(sentences.get(position).getFile_path());
            }
        }
    }

    @Override
    public void startRecord(List<EvaluateSentence> sentences, int position) {
        player.pause();
        this.sentences = sentences;
        // A second press while testing ends the countdown early and does what expiry does: reset
        // the progress and call evaluator.start().
        if(testing){//停止测评
            Logger.debug(logTag, "stop test");
            handler.removeMessages(0);
            updateProgress(-1, position);
            evaluator.start();
        }else{//开始测评
            Logger.debug(logTag, "start test");
            // Testing is set and scrolling locked before evaluate, so the user cannot switch rows
            // mid-recording; the index passed in comes back in onEvaluated.
            testing = true;
            view.setCanScroll(false);
            if(evaluator != null){
                EvaluateSentence sentence = sentences.get(position);
                evaluator.evaluate(sentence,position);
                // The evaluation text, when present, sets the time budget instead of the displayed
                // text.
                String text = StringUtils.isEmpty(sentence.getEvaluate_text()) ? sentence.getText() : sentence.getEvaluate_text();
                remainingTime = calculateTotalTime(text);
                Logger.debug(logTag, "totalTime:" + remainingTime);
                sentence.setTotalProgress(remainingTime);
                Message message = new Message();
                message.what = 0;
                message.arg1 = position;
                handler.sendMessageDelayed(message,progressInterval);
            }
        }
    }

    @Override
    public void playSentence(List<EvaluateSentence> sentences, int position) {
        // This toggle runs before the testing check, so pause and resume of the current recording
        // still work during an evaluation.
        if(mode == 2 && this.position == position){
            if(playState == 2){
                player.pause();
                return;
            }else if(playState == 1){
                player.resume();
                return;
            }
        }
        player.pause();
        if(testing){
            ToastUtils.makeToast(context,"测评中…").show();
            return;
        }
        mode = 2;
        this.sentences = sentences;
        this.position = position;
        // The learner's recording is located from the sign key and the sentence id.
        File file = new File(EvaluateFileUtils.getAudioPath(context, AppConfig.getSignKey(), sentences.get(position).getS_id()));
        Logger.debug(logTag,"" + EvaluateFileUtils.getAudioPath(context, AppConfig.getSignKey(), sentences.get(position).getS_id()));
        player.playFile(this.sentences.get(position),file);
    }

    private long calculateTotalTime(String text){
        long totalTime = 0;
        if("12".equals(AppConfig.evaluateType)){//按空白分词，每个单词约0.6秒
            String[] words = text.trim().split("\\s+");//正则为避免多个空格影响统计单词
            totalTime = words.length * 600;
        }else{//按字数，每个字0.5秒
            // Example: four characters give 2000 + 2000 = 4000 ms; an empty text gives only the
            // 2000 ms extra.
            totalTime = text.length() * 500;//粗略估计的总时长
        }
        totalTime += 2000;//额外增加2秒
        return totalTime;
    }

    private void refreshSentences(int position){
        view.updateSentences(sentences,position);
    }

    private void updateProgress(long progress, int position){
        // Writes into the sentence itself, so the view reads the countdown from the list it is
        // handed.
        sentences.get(position).setCurrentProgress(progress);
        view.updateSentences(sentences,position);
    }

    private void downloadAudio(String filePath) {
        Logger.info(logTag,"下载_" + filePath);
        ToastUtils.makeToast(context,"下载中，请稍后重试").show();
        // The download goes to a "_tmp" file and is renamed afterwards, so the exists() check in
        // loadSentence never sees a partial file under the real name.
        final File destFile = new File(CatalogJsonUtils.getRootPath() + filePath);//目标文件
        String baseUrl = UrlBuilder.getSzjcBaseUrl();
        String audioPath = filePath;
        // The plain URL is wrapped into a signed URL using the sign key and device id, then
        // encoded; FORCE_NETWORK bypasses the HTTP cache.
        final String downloadUrl = baseUrl + audioPath + "?" + AppConfig.versionParam;
        final File tmpFile = new File(destFile.getAbsolutePath()+"_tmp");//临时下载文件
        Request.Builder builder = new Request.Builder();
        builder.cacheControl(okhttp3.CacheControl.FORCE_NETWORK);
        //签名相关
        String deviceId = NetworkUtil.getDeviceId(context, AppConfig.userId);
        String signatureUrl = UrlBuilder.getSignatureUrl(AppConfig.getSignKey(),
                deviceId, downloadUrl, "0");
        signatureUrl = PRFileUtil.encodeString(signatureUrl);
        builder.url(signatureUrl);
        Request request = builder.build();
        // Callbacks run on an OkHttp background thread, so UI work is posted with runOnUiThread,
        // which requires the context to be an Activity.
        Call mCall = PRSDKManager.getInstance().getOkHttpClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,IOException e) {
                Logger.debug(logTag,"下载失败");
                showLoadFailed("下载失败!");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Logger.debug(logTag,"连接成功");
                    if (response.isSuccessful()) {
                        InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(tmpFile);
                        int len = 0;
                        int reaLen = 1024 * 10;
                        byte[] buffer = new byte[reaLen];
                        long countSize = 0;
                        int lastProgress = -1;
                        // 在这写了一个循环，为了将数据写入文件
                        long contentLength = response.body().contentLength();
                        try {
                            while ((len = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                                countSize += len;
                                int progress = (int) (countSize * 100 / contentLength);
                                if (lastProgress != progress) {
                                    lastProgress = progress;
                                }
                            }
                        } finally {
                            fos.close();
                        }
                        // Any existing target is deleted before the temp file is renamed onto it.
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        tmpFile.renameTo(destFile);
                        is.close();
                        Logger.info(logTag,toString() + "--下载完成");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the current sentences and position fields, so if the user
                                // has moved to another row, that row is loaded instead.
                                loadSentence(sentences,position);
                            }
                        });
                    } else {
                        Logger.info(logTag,toString() + "--下载失败");
                        showLoadFailed("下载失败!");
                    }
                } catch (Exception e) {//任何异常均按加载失败处理
                    showLoadFailed("下载失败!");
                    Logger.debug(logTag,"下载失败");
                    e.printStackTrace();
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    //计算所有句子平均分
    private void calculateTotalScore(){
        // Skips the summary row and returns unchanged while any other row is unfinished. Example:
        // scores 80, 91.7 and 75 are truncated to 80+91+75 = 246, and 246/3 + 0.5 gives 82.
        int size = sentences.size();
        int total = 0;
        for (int i = 0; i < size -1; i++) {//去除最后一行
            if(!sentences.get(i).isHasFinish())
                return;
            total += (int) Double.parseDouble(sentences.get(i).getScore());
        }
        // With a single-row list the divisor is 0, the double result is NaN, and the cast stores
        // 0.
        sentences.get(size - 1).setTotalScore((int)((double)total/(size-1)+0.5));
        sentences.get(size - 1).setHasFinish(true);
        view.updateSentences(sentences,sentences.size()-1);
    }

    private void showLoadFailed(String text) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //载入失败
                ToastUtils.makeToast(context, "资源加载失败，请稍后再试").show();
            }
        });
    }
}
