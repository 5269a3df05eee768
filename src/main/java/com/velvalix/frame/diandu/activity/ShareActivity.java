/*
 * Shares an evaluation: the play info is saved as a learn record and each sentence's cached
 * recording is uploaded to a signed URL. onCreate parses the sentence group and play info from
 * intent JSON, sends the play info, counts cached recordings and, if there are any, starts the
 * upload loop. The loop handles one sentence at a time through handler messages: 1 fetches a
 * signature for currentIndex, 2 PUTs the file named by fileName to it, 3 moves the progress bar.
 * currentIndex, uploadedCount, cachedCount and fileName are shared by these steps and the network
 * callbacks; AppConfig.isRelease picks each endpoint variant.
 */
package com.velvalix.frame.diandu.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.bean.PlayTrackInfo;
import com.velvalix.frame.diandu.bean.TracksData;
import com.velvalix.frame.diandu.bean.UploadAudioBean;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.SystemShareEvent;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.CacheFileNames;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.view.ToastUtils;

import dev.tools.core.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public class ShareActivity extends Activity implements View.OnClickListener {
    private EvaluateGroup evaluateGroup;
    /**
     * Index of the sentence whose signature is requested next; it advances after each successful
     * upload or skipped file but never past the last sentence.
     */
    private int currentIndex;
    private String userId;
    /**
     * Stays 0 when no recording is cached, and then no upload starts.
     */
    private int cachedCount;
    /**
     * Successful uploads so far; reaching cachedCount ends the activity.
     */
    private int uploadedCount;
    private OkHttpClient okHttpClient;
    /**
     * Set by the cancel button and read only when uploadAudio starts, so a PUT already enqueued is
     * not cancelled.
     */
    private boolean cancelled;
    /**
     * Both are set by requestUploadSignature for currentIndex; uploadAudio reads fileName, so a
     * signature request must precede each upload.
     */
    private String fileName, objectKey;
    private PlayTrackInfo playInfo;
    private List<EvaluateSentence> sentences;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView tvCancle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait unless landscape is on, fixed landscape when landscape is on and
        // autoOrientation is off, otherwise left as is.
        if (!AppConfig.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (AppConfig.landscape && !AppConfig.autoOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //隐藏标题栏并全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The content view is set after the window feature request, since Android rejects feature
        // requests made once content exists.
        setContentView(R.layout.activity_share);
        progressLayout = (LinearLayout) findViewById(R.id.linear_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.tv_progress);

        tvCancle = (TextView) findViewById(R.id.tv_progress_cancle);
        tvCancle.setOnClickListener(this);

        String sentenceJson = getIntent().getStringExtra("sentence");
        String playDatainfo = getIntent().getStringExtra("playInfo");
        getIntent().getBooleanExtra("isFromPcbg", false);
        getIntent().getStringExtra("str");
        userId = AppConfig.userId;
        // Both extras must hold valid JSON for these types, since their fields are read right
        // away.
        evaluateGroup = new Gson().fromJson(sentenceJson, EvaluateGroup.class);
        playInfo = new Gson().fromJson(playDatainfo, PlayTrackInfo.class);
        List<TracksData> trackList = playInfo.getTracks();
        // The last track is dropped before the play info is sent, so tracks t0, t1, t2 become t0,
        // t1; at least one track is required, since remove(size - 1) on an empty list throws.
        trackList.remove(trackList.size() - 1);
        playInfo.setTracks(trackList);
        sentences = evaluateGroup.getSentences();
        evaluateGroup.getG_id();
        //先上传分享评测信息，再统计本地缓存的录音并逐条上传
        uploadEvaluation();
        countCachedFiles();
        // Must run after countCachedFiles, since it reads cachedCount to decide whether to start
        // the loop.
        showProgressBar();
    }

    /**
     * Checks every sentence except the last. With 4 sentences, indices 0 to 2 are checked. The
     * cache name must match the fileName built in requestUploadSignature. cachedCount sets the
     * progress maximum and the number of uploads after which the activity finishes.
     */
    private void countCachedFiles() {
        // With one sentence or none the loop body never runs and cachedCount stays 0.
        for (int i = 0; i < sentences.size() - 1; i++) {
            String cacheName = CacheFileNames.getFileName(userId + sentences.get(i)
                    .getS_id()) + ".mp3";
            if (new File(getExternalCacheDir(), cacheName).exists()) {
                cachedCount++;
            }
        }
    }

    /**
     * Step 2: msg is the upload signature carried by message 2 and serves directly as the PUT URL.
     */
    private void uploadAudio(Object msg) {
        if (cancelled)
            return;
        // Created once and reused by later uploads; uploadEvaluation normally creates it first.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        String url = (String) msg;
        if (url == null) {
            ToastUtils.makeToast(this, "分享失败，请稍后再试！").show();
            finish();
            return;
        }
        // fileName comes from the most recent signature request, which names the same sentence as
        // currentIndex.
        File file = new File(getExternalCacheDir(), fileName);
        if (!file.exists()) {
            // A missing file skips the upload without counting it. Message 1 runs only after this
            // method returns on the main thread, so the increment below already applies and the
            // next signature is for the following sentence.
            Message msg2 = new Message();
            msg2.what = 1;
            handler.sendMessage(msg2);
            // The index never advances past the last sentence.
            if (currentIndex < sentences.size() - 1)
                currentIndex++;
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Request.Builder request = new Request.Builder();
        request = request.url(url);
        request.addHeader("Content-Type", "application/octet-stream");
        // The user id travels with the file as object metadata.
        request.addHeader("x-oss-meta-author", AppConfig.userId);
        request.put(body);
        Request request1 = request.build();
        // OkHttp calls back on a background thread, so UI work goes through runOnUiThread or the
        // handler. A failed or rejected upload posts message 2 without a signature, which ends
        // the share.
        okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.getMessage();
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Logger.log("ShareActivity", "startUpload: url====");
                // Reading the body string consumes it, and it is read here only for logging;
                // success is judged by the status code below.
                Logger.log("ShareActivity", response.body().string());
                if (!response.isSuccessful()) {
                    handler.sendEmptyMessage(2);
                    return;
                }

                // Only uploads before the last sentence are counted. Example with cachedCount 2:
                // the first success sets uploadedCount to 1, posts progress 0 and moves on through
                // message 1; the second sets it to 2, which equals cachedCount and ends the share.
                if (currentIndex < sentences.size() - 1) {
                    Logger.log("ShareActivity", "onResponse: 上传第" + currentIndex + "文件成功");
                    uploadedCount++;
                    Message msg = new Message();
                    msg.what = 3;
                    // Zero-based, because updateProgress adds one back.
                    msg.obj = uploadedCount - 1;
                    handler.sendMessage(msg);
                    if (uploadedCount == cachedCount) {
                        // After all cached recordings are uploaded, the bar is hidden and
                        // SystemShareEvent is posted before the activity closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressLayout.getVisibility() == View.VISIBLE)
                                    progressLayout.setVisibility(View.GONE);
                                EventBus.getDefault().post(new SystemShareEvent());
                                finish();
                            }
                        });
                        // Drops every pending handler message, including a progress update not yet
                        // handled, so no further step runs after the last upload.
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        currentIndex++;
                        Message msg2 = new Message();
                        msg2.what = 1;
                        handler.sendMessage(msg2);
                    }
                }
            }
        });
    }

    // 1：请求上传凭证  2：上传录音  3：更新进度
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestUploadSignature(sentences);
                    break;
                case 2:
                    uploadAudio(msg.obj);
                    break;
                case 3:
                    updateProgress(msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Step 1 for the sentence at currentIndex. The object key has the form
     * "user/<userId>/evaluation/<hash>.mp3". The release and test branches differ only in the
     * endpoint. On success, message 2 carries the signature; a failure or unparseable body posts
     * message 2 without one, which ends the share.
     */
    private void requestUploadSignature(List<EvaluateSentence> sentences) {
        // Stored in fields because uploadAudio reads fileName later for the same sentence.
        fileName = CacheFileNames.getFileName(userId + sentences.get(currentIndex).getS_id()) + ".mp3";
        objectKey = "user/" + userId + "/evaluation/" + fileName;
        // A new Retrofit instance is built on every call, with the Gson converter so replies
        // arrive as JsonObject.
        Retrofit.Builder netBuilder = new Retrofit.Builder();
        netBuilder.baseUrl(UrlBuilder.getBaseUrl());
        netBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        LearnApi retrofitInterface = netBuilder.build().create(LearnApi.class);
        if (AppConfig.isRelease) {
            retrofitInterface.getUploadSignature(AppConfig.appKey,
                    AppConfig.userId,
                    objectKey, NetworkUtil
                            .getToken(this, AppConfig.userId))
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onFailure(retrofit2.Call<JsonObject> call, Throwable
                                thr) {
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                            // Message 2 with no obj reaches uploadAudio as a null URL, which shows
                            // a toast and finishes.
                            if (response == null || response.body() == null) {
                                handler.sendEmptyMessage(2);
                                return;
                            }
                            String result = null;
                            String upload_signature;
                            try {
                                result = response.body().toString();
                                // The JsonObject is turned back into a string and parsed as
                                // UploadAudioBean; a missing upload_signature field also yields a
                                // null URL, and any parse error is caught and takes the same path.
                                UploadAudioBean data = new Gson().fromJson(result, UploadAudioBean.class);
                                upload_signature = data.getUpload_signature();
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = upload_signature;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    });
        } else {
            retrofitInterface.getUploadSignatureV2(AppConfig.appKey, AppConfig.userId,
                    objectKey, NetworkUtil
                            .getToken(this, AppConfig.userId))
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onFailure(retrofit2.Call<JsonObject> call, Throwable
                                thr) {
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                            if (response == null || response.body() == null) {
                                handler.sendEmptyMessage(2);
                                return;
                            }
                            String result;
                            String upload_signature;
                            try {
                                result = response.body().toString();
                                UploadAudioBean data = new Gson().fromJson(result, UploadAudioBean.class);
                                upload_signature = data.getUpload_signature();
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = upload_signature;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    });
        }
    }

    /**
     * Starts the loop at index 0 even when sentence 0 has no cached file, in which case
     * uploadAudio skips it. The bar begins at 0 of cachedCount.
     */
    private void showProgressBar() {
        if (cachedCount > 0) {
            requestUploadSignature(sentences);
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText("0" + "/" + cachedCount);
            progressBar.setMax(cachedCount);
        }
    }

    /**
     * obj is the zero-based upload count, so 0 shows "1/N" and fills one step of the bar.
     */
    private void updateProgress(Object obj) {
        int index = (int) obj;
        progressText.setText((1 + index) + "/" + cachedCount);
        progressBar.setProgress(1 + index);
    }

    /**
     * Sends the play info, last track already removed, as a learn record. The reply is not used
     * and failures are only logged, so the upload loop neither waits for it nor depends on it.
     */
    private void uploadEvaluation() {
        // Creates the client that uploadAudio reuses; the Retrofit calls here do not use it.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        //序列化播放信息
        String dataStr = new Gson().toJson(playInfo);
        Retrofit.Builder netBuilder = new Retrofit.Builder();
        netBuilder.baseUrl(UrlBuilder.getBaseUrl());
        netBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        LearnApi retrofitInterface = netBuilder.build()
                .create(LearnApi.class);
        // Sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataStr);
        if (AppConfig.isRelease) {
            retrofitInterface.saveLearnRecord(body, AppConfig.appKey, AppConfig.userId, NetworkUtil
                    .getToken(this, AppConfig.userId))
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onFailure(retrofit2.Call<JsonObject> call, Throwable
                                thr) {
                            Logger.log("ShareActivity", "onFailure: ");
                        }

                        @Override
                        public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                            // A missing body is ignored; a present one is read and discarded.
                            if (response == null || response.body() == null)
                                return;
                            try {

                                response.body().toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            retrofitInterface.saveLearnRecordV2(body, AppConfig.appKey, AppConfig.userId, NetworkUtil
                    .getToken(this, AppConfig.userId))
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onFailure(retrofit2.Call<JsonObject> call, Throwable thr) {
                            Logger.log("ShareActivity", "onFailure: ");
                        }

                        @Override
                        public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                            if (response == null || response.body() == null)
                                return;
                            try {
                                response.body().toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Cancel hides the bar, sets cancelled and finishes; calls already enqueued are not cancelled
     * and their callbacks may still run.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_progress_cancle) {
            progressLayout.setVisibility(View.GONE);
            cancelled = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ShareActivity.this);
    }
}
