/*
 * Runs a page of speech-evaluation cards. Each sentence of an EvaluateGroup gets a horizontally
 * snapping card: its reference audio segment can be replayed, the user can record against it and
 * get a score, and the recording can be played back. bindGroup builds the list with a trailing
 * placeholder card. Each settled scroll reaches onPositionChanged, which stops playback, switches
 * the record and share controls and plays the new card's segment. PrefetchThread and
 * DownloadThread, relayed through the handler, fill the cache with each sentence's audio one index
 * at a time. EvaluatorCallback writes scores and weak words into the sentence and its TracksData,
 * which onDestroy posts over EventBus.
 */
package com.velvalix.frame.diandu.activity;

import base.sdk.core.analytics.event.EventTracker;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Word;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.XunFei.view.RecordButton;
import com.velvalix.frame.diandu.adapter.SentenceCardAdapter;
import com.velvalix.frame.diandu.adapter.SentenceClickListener;
import com.velvalix.frame.diandu.adapter.SimpleIndicatorAdapter;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.bean.PlayTrackInfo;
import com.velvalix.frame.diandu.bean.SharePermissionBean;
import com.velvalix.frame.diandu.bean.TracksData;
import com.velvalix.frame.diandu.cache.AudioCacheManager;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.evaluate.EvaluateEngine;
import com.velvalix.frame.diandu.evaluate.callback.EvaluateViewCallback;
import com.velvalix.frame.diandu.event.ChangePositionEvent;
import com.velvalix.frame.diandu.event.ChangeTitleEvent;
import com.velvalix.frame.diandu.event.SystemShareEvent;
import com.velvalix.frame.diandu.event.UploadEvaluateDataEvent;
import com.velvalix.frame.diandu.event.UploadSignEvent;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.network2.SignedUrlRequest;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.BitmapUtil;
import com.velvalix.frame.diandu.utils.CacheFileNames;
import com.velvalix.frame.diandu.utils.ContextUtils;
import com.velvalix.frame.diandu.utils.FileUtils;
import com.velvalix.frame.diandu.utils.JsonUtils;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.view.CardSnapController;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.webview.bean.SdkDataAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import base.lib.core.io.source.InputStreamSource;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Two MediaPlayer slots are kept apart. onlinePlayer plays a time slice of the sentence's
 * reference audio, and offlinePlayer plays the user's own recording. Each has a boolean flag
 * beside it, and each listen handler stops the other player before starting its own.
 */
public class EvaluateActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView recyclerContent;
    private TextView unitView, gradeView, recordView;
    private RecordButton recordButton;
    private ImageView shareButton;
    private EvaluateEngine recordStrategy;

    private EvaluateGroup group;
    private PlayTrackInfo trackInfo;
    private TracksData tracksData;

    /**
     * After bindGroup this holds the group's sentences plus one appended empty EvaluateSentence,
     * so the last index is the placeholder page. averageScore and the share checks rely on size()
     * - 1 being the real sentence count.
     */
    private List<EvaluateSentence> sentences;
    private SentenceCardAdapter sentenceAdapter;

    /**
     * Set in the online onPrepared callback and cleared wherever the online player is stopped.
     * onOnlineListenClick ignores a press while this flag is set but isOnlinePlaying() reports
     * false.
     */
    private boolean onlinePlaying;
    private MediaPlayer onlinePlayer;

    /**
     * Set once the recorded file is prepared and started. Cleared on completion, or when another
     * action stops the offline player.
     */
    private boolean offlinePlaying;
    private MediaPlayer offlinePlayer;
    /**
     * Share-visibility hint from the intent. "1" shows the share button and "2" hides it without
     * asking the server; any other value, including null, triggers the server check in
     * loadSharePermission.
     */
    private String canSharePermission;

    private int pageNumber;
    private String bookId, chapterId;
    private String groupId, bookInfo;
    /**
     * Card position handed to the snap controller in bindGroup, read from the "index" extra with 0
     * as default.
     */
    private int index;
    /**
     * Position of the card being shown, re-read from the layout on each scroll state change.
     * Recording, the stop timer, startEvaluate and the offline lookup all index sentences with it.
     */
    private int currentPosition;
    private LinearLayoutManager layoutManager;


    private CardSnapController snapHelper;
    private RecyclerView indicatorRecycler;
    /**
     * Last file path examined by PrefetchThread; it is written on that background thread.
     */
    private String currentFilePath;
    private SimpleIndicatorAdapter indicatorAdapter;

    /**
     * Signed URL most recently relayed by a what 3 message, passed straight to the DownloadThread
     * started for it.
     */
    private String audioPath;
    String lowWordText;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Comes from the "isFromCpbg" extra. It chooses which tracking event a share press sends, and
     * it is passed on to ShareActivity as "isFromPcbg".
     */
    private boolean fromCpbg;
    private int lastPageIndex;
    /**
     * Position handled by the previous onPositionChanged call. It starts at 0, so a scroll that
     * settles on the first card does nothing there; onCreate already plays sentence 0.
     */
    private int lastPosition;
    /**
     * Main-thread relay for the prefetch chain: what 3 carries a signed audio URL and starts a
     * DownloadThread, and what 4 starts a PrefetchThread for the current downloadIndex. The
     * no-argument Handler binds to the looper of the thread creating the activity, so both threads
     * are started from the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    audioPath = (String) msg.obj;
                    new DownloadThread(sentences, audioPath).start();
                    break;
                case 4:
                    new PrefetchThread(sentences).start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cursor of the prefetch chain, shared by PrefetchThread, DownloadThread and the OkHttp
     * callback. Each step advances it by one just before posting the next what 4 message, so only
     * one step is in flight at a time.
     */
    private int downloadIndex = 0;
    /**
     * Start and end of the current online slice in milliseconds, from the sentence's str_date and
     * end_date seconds. For example, 2.5 and 4.25 become 2500 and 4250, and the timer stops
     * playback once the player reaches endPosition.
     */
    private int startPosition = 0;
    private int endPosition = 0;
    /**
     * Replaced by the filterLowWords output on each English result and stored on the scored
     * sentence through setLowScore.
     */
    ArrayList<Word> lowWords = new ArrayList<>();


    /**
     * Entry point used by onCreate; all binding happens in bindGroup.
     */
    private void initGroup(EvaluateGroup groupsBean) {
        bindGroup(groupsBean);
    }

    /**
     * Copies an audio file into a temp folder built from the cache path and returns the copy,
     * which the online player reads. An existing copy with the same name is reused without
     * copying. Any exception returns the source file itself, so playback can still try it.
     */
    private File copyToCache(File file) {
        try {
            String tempFolderPath = getCacheDir() + "audio_d_temp";
            File tempFolder = new File(tempFolderPath);
            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
            File destFile = new File(tempFolderPath, file.getName());
            // Pruning runs before the existence check, so an existing copy of this file survives
            // the prune and is then reused.
            deleteOldFiles(tempFolder, destFile);
            if (destFile.exists()) {
                return destFile;
            }
            FileInputStream is = new FileInputStream(file);
            FileUtils.copy(new InputStreamSource(is), destFile);

            long length = destFile.length();
            Logger.d("EvaluateActivity", "file size is" + length);
            return destFile;
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }


    /**
     * Wires the two listen buttons of each card. Each handler first stops whichever player belongs
     * to the other button, clears that flag and refreshes the adapter, then sends a tracking event
     * before starting playback.
     */
    private void setSentenceListener(SentenceCardAdapter adapter, List<EvaluateSentence> arrayList) {
        if (adapter != null) {
            adapter.setOnItemClickListener(new SentenceClickListener() {
                @Override
                public void onOnlineListenClick(View view, int position) {
                    // A press while the reference audio plays acts as stop. The player is released
                    // and nulled, so the next press builds a fresh one.
                    if (isOnlinePlaying()) {
                        onlinePlayer.stop();
                        onlinePlayer.release();
                        onlinePlayer = null;
                        onlinePlaying = false;
                        arrayList.get(position).setOnlineListening(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (onlinePlaying) return;
                        // The offline flag is cleared before the check, so a recording still
                        // playing is stopped here whatever the flag said.
                        offlinePlaying = false;
                        if (isOfflinePlaying()) {

                            arrayList.get(position).setOfflineListening(false);
                            adapter.notifyDataSetChanged();
                            offlinePlayer.stop();
                            offlinePlayer.release();
                            offlinePlayer = null;
                        }

                        EventTracker.track("dd010037", arrayList.get(position).getS_id(),
                                "", "g_id:" + groupId);

                        playOnlineSentence(position);

                    }
                }

                @Override
                public void onMineListenClick(View view, int position) {
                    try {
                        // The same toggle for the user's own recording: a press while it plays
                        // stops and releases it, and nothing else happens.
                        if (isOfflinePlaying()) {
                            offlinePlayer.stop();
                            offlinePlayer.release();
                            offlinePlayer = null;
                            offlinePlaying = false;
                            arrayList.get(position).setOfflineListening(false);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        onlinePlaying = false;
                        if (isOnlinePlaying()) {
                            arrayList.get(position).setOnlineListening(false);
                            adapter.notifyDataSetChanged();
                            onlinePlayer.stop();
                            onlinePlayer.release();
                            onlinePlayer = null;
                        }

                        EventTracker.track("dd010038", arrayList.get(position).getS_id(),
                                "", "g_id:" + groupId);

                        //离线播放
                        EvaluateSentence sentence = arrayList.get(currentPosition);
                        AudioCacheManager manager = AudioCacheManager.getInstance();
                        // The path comes from AudioCacheManager, keyed by s_id and filled by
                        // startEvaluate when a recording starts. A missing path returns silently,
                        // while a stored path whose file is absent shows the "record first" toast.
                        String filePath = manager.getAudioPath(sentence.getS_id());
                        if (filePath == null || TextUtils.isEmpty(filePath)) return;
                        File file = new File(filePath);
                        if (file.exists()) {
                            playOfflineAudio(filePath, sentence);
                        } else {
                            ToastUtils.makeToast(EvaluateActivity.this, "请先录音", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    ////分享卡片
    private void startShare(UploadSignEvent uploadSignEvent) {
        // Hands the share data to ShareActivity: group JSON under "sentence", track JSON under
        // "playInfo", the description under "str" and the origin flag under "isFromPcbg". The
        // group JSON is parsed here first, so malformed input throws before the activity starts,
        // and onClick's catch absorbs it.
        String sentenceJson = uploadSignEvent.getSentence();
        String playInfoJson = uploadSignEvent.getItem_translate();
        String description = uploadSignEvent.getDes();
        EvaluateGroup groupsBean = new Gson().fromJson(sentenceJson, EvaluateGroup.class);
        PlayTrackInfo playTrackInfo = new Gson().fromJson(sentenceJson, PlayTrackInfo.class);
        List<EvaluateSentence> arrayList = groupsBean.getSentences();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("sentence", sentenceJson);
        intent.putExtra("playInfo", playInfoJson);
        intent.putExtra("str", description);
        intent.putExtra("isFromPcbg", uploadSignEvent.isFromPcbg());
        startActivity(intent);
    }


    //离线播放
    private void playOfflineAudio(String audioPath, EvaluateSentence sentence) {
        // Plays the recording at audioPath and marks the sentence as listening once prepared;
        // while an earlier playback runs this does nothing. On completion the player is released
        // and nulled. An exception during setup clears the flag.
        if (offlinePlaying) return;
        try {
            // setDataSource needs an idle player. A new player is idle, and so is one reset by
            // startEvaluate or onPositionChanged.
            if (offlinePlayer == null) offlinePlayer = new MediaPlayer();
            offlinePlayer.setDataSource(audioPath);
            offlinePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    offlinePlayer.start();
                    sentence.setOfflineListening(true);
                    offlinePlaying = true;
                    sentenceAdapter.notifyDataSetChanged();
                }
            });
            offlinePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (offlinePlayer != null) {
                        sentence.setOfflineListening(false);
                        offlinePlaying = false;
                        offlinePlayer.release();
                        offlinePlayer = null;
                        sentenceAdapter.notifyDataSetChanged();
                    }
                }
            });
            offlinePlayer.prepareAsync();
        } catch (Exception e) {
            offlinePlaying = false;
            e.printStackTrace();
        }
    }

    //过滤低分词
    private ArrayList filterLowWords(ArrayList<Word> arrayList) {
        // Keeps words scoring under 2.0 whose content contains neither "sil" nor "fil". For
        // example, a word at 1.4 is kept, one at exactly 2.0 is dropped, and a "sil" entry is
        // dropped at any score.
        ArrayList arrayList2 = new ArrayList();
        for (Word word : arrayList) {
            if (word.total_score < 2.0d && !word.content.contains("sil") && !word.content.contains("fil")) {
                arrayList2.add(word);
            }
        }
        return arrayList2;
    }

    /**
     * Binds the group to the views. A missing or empty sentence list shows a toast and finishes
     * the activity before the list, indicator or prefetch are set up.
     */
    private void bindGroup(EvaluateGroup evaluateGroup) {
        unitView.setText(evaluateGroup.getName());
        sentences = evaluateGroup.getSentences();
        groupId = evaluateGroup.getG_id();

        if (sentences == null || sentences.size() == 0) {
            ToastUtils.makeToast(getApplicationContext(), "当前页面没有测评内容", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The track list is built from the same group and then gets an empty TracksData, so its
        // indices line up with sentences once the placeholder is appended. startEvaluate reads
        // tracks by currentPosition.
        trackInfo = JsonUtils.buildTrackInfo(evaluateGroup, bookId, chapterId);
        TracksData tracksData = new TracksData();                        //最后一页隐藏的item
        trackInfo.getTracks().add(trackInfo.getTracks().size(), tracksData);

        // Placeholder card shown last, where sharing happens; it is a fresh EvaluateSentence with
        // only its listening flag set.
        EvaluateSentence eva = new EvaluateSentence();
        eva.setOnlineListening(false);
        sentences.add(sentences.size(), eva);

        layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        recyclerContent.setLayoutManager(layoutManager);
        sentenceAdapter = new SentenceCardAdapter(sentences, lowWords, this);
        recyclerContent.setAdapter(sentenceAdapter);
        // The snap controller starts at index and supplies the fallback position when no card is
        // fully visible. Any existing fling listener is cleared before it attaches.
        snapHelper = new CardSnapController();
        snapHelper.setCurrentPosition(index);
        recyclerContent.setOnFlingListener(null);
        snapHelper.attach(recyclerContent);

        setSentenceListener(sentenceAdapter, sentences);

        // Starts the prefetch chain at the current downloadIndex, which is 0 on first bind.
        new PrefetchThread(sentences).start();
        LinearLayoutManager indicatorLayoutManager = new LinearLayoutManager(this);
        indicatorLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        indicatorAdapter = new SimpleIndicatorAdapter(this, sentences);
        indicatorRecycler.setLayoutManager(indicatorLayoutManager);
        indicatorRecycler.setAdapter(indicatorAdapter);
        recyclerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecyclerView所处状态 (滑动、停止...)
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                Logger.d("EvaluateActivity", "onScrollStateChanged: ....");
                // findFirstCompletelyVisibleItemPosition returns -1 (NO_POSITION) while no card is
                // fully on screen, for example mid-swipe, so the snap controller's position is
                // used instead.
                currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                if (currentPosition < 0) {
                    currentPosition = snapHelper.getCurrentPosition();
                }
                lastPageIndex = currentPosition;
                indicatorAdapter.setCurrentIndex(currentPosition);
                indicatorAdapter.notifyDataSetChanged();
                // Called on every state change, including the start of a drag; onPositionChanged
                // returns early when the position has not changed.
                onPositionChanged();
                super.onScrollStateChanged(recyclerView, newState);
            }

            // 滑动过程的位移距离
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Copies the cached file through copyToCache and prepares the online player asynchronously.
     * The caller attaches the prepared and completion listeners after this returns.
     */
    private void playOnlineAudio(File file) {
        if (onlinePlayer == null) {
            onlinePlayer = new MediaPlayer();
        }
        File tempFile = copyToCache(file);
        try {
            onlinePlayer.setDataSource(tempFile.getAbsolutePath());
            onlinePlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounded mean of the real sentences, skipping the placeholder; each score string is parsed
     * and truncated to int first. For example, "80.7", "91" and "75" sum to 246, 246 / 3 = 82.0,
     * and adding 0.5 and truncating gives 82. onClick calls this only after
     * JsonUtils.isAllEvaluated passes, and catches any parse failure.
     */
    private int averageScore() {
        int total = 0;
        for (int i = 0; i < sentences.size() - 1; i++) {
            total += (int) Double.parseDouble(sentences.get(i).getScore());
        }
        return (int) (total * 1.0 / (sentences.size() - 1) + 0.5);
    }


    private void bindClickListeners() {
        recordButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Polls every 100 ms, starting at once, to stop the online slice at endPosition. Without it,
     * playback would continue past the sentence until the file ends.
     */
    private void startPlayTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The check is posted to the UI thread, where the player is also used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isOnlinePlaying()) {
                                // The flag cleared is the one at currentPosition, the card whose
                                // slice onPositionChanged or the listen button started.
                                if (onlinePlayer.getCurrentPosition() >= endPosition) {
                                    Logger.d("EvaluateActivity", "run: mediaPlayer.getCurrentPosition()");
                                    onlinePlaying = false;
                                    onlinePlayer.stop();
                                    onlinePlayer.release();
                                    onlinePlayer = null;
                                    sentences.get(currentPosition).setOnlineListening(false);
                                    sentenceAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 100);
    }


    /**
     * Finds the views and connects the record button to a new EvaluateEngine. The button stays
     * disabled until onPositionChanged enables it on a card other than the placeholder.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerContent = (RecyclerView) findViewById(R.id.recy_content);
        indicatorRecycler = (RecyclerView) findViewById(R.id.recy_indictor);
        recordButton = (RecordButton) findViewById(R.id.record_btn);
        unitView = (TextView) findViewById(R.id.tv_unit);
        gradeView = (TextView) findViewById(R.id.tv_grade);
        recordView = (TextView) findViewById(R.id.tv_record);
        shareButton = (ImageView) findViewById(R.id.iv_upload_share);


        recordStrategy = new EvaluateEngine(this);
        recordButton.setRecordStrategy(recordStrategy);
        recordStrategy.setCallback(new RecordCallback());

        backButton.setOnClickListener(this);
        recordButton.setEnabled(false);
        recordButton.setClickable(false);

        // The button's start hook only checks permission; the actual recording begins in
        // startEvaluate.
        recordButton.setEva(new RecordButton.RecordStartListener() {
            @Override
            public void onRecordStart() {
                //开始录音
                //成功后调用startEvaluate
                checkRecordPermission();
            }
        });
        // The header joins the book info with the page number, e.g. page 5 ends in "·第5页".
        gradeView.setText(bookInfo + "·第" + pageNumber + "页");
        shareButton.setImageResource(R.drawable.share_black);
    }

    /**
     * A null player counts as idle. isPlaying throws IllegalStateException when the player is in
     * an invalid state; the catch then replaces it with a fresh player and reports not playing.
     */
    private boolean isOfflinePlaying() {
        boolean playing = false;
        try {
            if (offlinePlayer != null && offlinePlayer.isPlaying()) playing = true;
        } catch (Exception e) {
            offlinePlayer = null;
            offlinePlayer = new MediaPlayer();
        }
        return playing;
    }

    /**
     * The same check for the reference-audio player; after a failure the slot holds a fresh,
     * unprepared player.
     */
    private boolean isOnlinePlaying() {
        boolean playing = false;
        try {
            if (onlinePlayer != null && onlinePlayer.isPlaying()) playing = true;
        } catch (Exception e) {
            onlinePlayer = null;
            onlinePlayer = new MediaPlayer();
        }
        return playing;
    }

    /**
     * With RECORD_AUDIO granted, evaluation starts at once. Otherwise permission is requested with
     * code 10001; onRequestPermissionsResult only logs a grant, so recording begins on the next
     * press.
     */
    private void checkRecordPermission() {
        //录音
        int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            Logger.d("EvaluateActivity", "获取录音权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10001);
        } else {
            startEvaluate();
        }
    }

    //录音权限后立即录音
    private void startEvaluate() {
        // Both players are stopped with reset, which keeps the objects for reuse. Then the current
        // card is recorded against its text.
        Logger.d("EvaluateActivity", "startEvaluate");
        if (isOfflinePlaying() && sentenceAdapter != null) {
            offlinePlayer.reset();
            offlinePlaying = false;
            sentences.get(currentPosition).setOfflineListening(false);
            sentenceAdapter.notifyDataSetChanged();
        }
        if (isOnlinePlaying() && sentenceAdapter != null) {
            onlinePlaying = false;
            onlinePlayer.reset();
            sentences.get(currentPosition).setOnlineListening(false);
            sentenceAdapter.notifyDataSetChanged();
        }
        String fileName;
        if (sentences == null || sentences.size() <= 0) {
            return;
        } else {
            if (recordStrategy == null) {
                recordStrategy = new EvaluateEngine(this);
            }
            EvaluateSentence sentence = sentences.get(currentPosition);
            tracksData = trackInfo.getTracks().get(currentPosition);
            // The file name is derived from the login token joined with the sentence id, so each
            // user and sentence maps to one .mp3 path under the external cache, and re-recording
            // reuses it.
            fileName = "/" + CacheFileNames.getFileName(AppConfig.token + sentence.getS_id()) + ".mp3";
            String recordPath = getExternalCacheDir().getAbsolutePath() + fileName;
            // evaluate_text is scored when present; otherwise the displayed text is used.
            String evaluate_text = !StringUtils.isEmpty(sentence.getEvaluate_text()) ? sentence.getEvaluate_text() : sentence.getText();
            recordStrategy.evaluate(evaluate_text, new File(recordPath), new EvaluatorCallback(sentence, tracksData));
            // The path is stored as soon as recording starts, before any result arrives, so
            // onMineListenClick checks that the file exists before playing it.
            AudioCacheManager.getInstance().savePath(sentence.getS_id(), recordPath);
            EventTracker.track("dd010039", sentences.get(currentPosition).getS_id(),
                    "", "g_id:" + groupId);
        }
    }

    /**
     * Prunes parent only when it holds more than three entries, then deletes every entry not named
     * like sourceFile, compared without case. For example, a, b, c, d with sourceFile b leaves
     * only b.
     */
    void deleteOldFiles(File parent, File sourceFile) {
        if (parent.listFiles() == null || parent.listFiles().length <= 3) return;
        for (File file : parent.listFiles()) {
            if (!file.getName().equalsIgnoreCase(sourceFile.getName())) {
                file.delete();
            }
        }
    }

    /**
     * Plays the slice of sentence index from the cache file named by the last segment of its
     * file_path; a path ending in /u3/p12.mp3 reads p12.mp3 from the cache directory. Nothing
     * plays until that file is downloaded; DownloadThread calls this again for sentence 0 once its
     * file arrives.
     */
    public void playOnlineSentence(int index) {
        if (sentences == null || sentences.size() <= 0) return;
        if (sentences.get(index) == null || sentences.get(index).getFile_path() == null) return;
        Logger.d("EvaluateActivity", "onListenOnline: sid==" + sentences.get(index).getS_id() + "...start==" + sentences.get(index).getStr_date() + "...stop==" + sentences.get(index).getEnd_date());
        try {
            String filePath = sentences.get(index).getFile_path();
            String[] sp = filePath.split("/");
            String name = sp[sp.length - 1];
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                startPosition = (int) (Double.parseDouble(sentences.get(index).getStr_date()) * 1000);
                endPosition = (int) (Double.parseDouble(sentences.get(index).getEnd_date()) * 1000);
                playOnlineAudio(file);
                onlinePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        onlinePlayer.start();
                        // The listeners capture index, so the flags they set belong to the
                        // sentence requested here even if the page changes later.
                        onlinePlayer.seekTo(startPosition);
                        onlinePlaying = true;
                        if (sentences != null && sentences.size() > index) {
                            sentences.get(index).setOnlineListening(true);
                        }
                        sentenceAdapter.notifyDataSetChanged();
                    }
                });
                // Completion fires only if the file ends before the timer stops the slice at
                // endPosition.
                onlinePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onlinePlayer.release();
                        onlinePlayer = null;
                        onlinePlaying = false;
                        if (sentences != null && sentences.size() > index) {
                            sentences.get(index).setOnlineListening(false);
                        }
                        sentenceAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void changeTitle(ChangeTitleEvent changeTitleEvent) {
        if (changeTitleEvent != null) {
            boolean isCompleted = changeTitleEvent.isCompleted();
        }
    }

    /**
     * Decides share button visibility: from the intent hint when it is "1" or "2", otherwise from
     * the server.
     */
    public void loadSharePermission() {
        if (canSharePermission != null) {
            if (canSharePermission.equals("1")) {
                shareButton.setVisibility(View.VISIBLE);
                return;
            } else if (canSharePermission.equals("2")) {
                shareButton.setVisibility(View.GONE);
                return;
            }
        }
        // A new Retrofit instance is built per call, using UrlBuilder's base URL and Gson
        // conversion. AppConfig.useLegacyApi selects which check endpoint receives the app key.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(UrlBuilder.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LearnApi api = retrofit.create(LearnApi.class);
        retrofit2.Call<JsonObject> call = AppConfig.useLegacyApi
                ? api.checkEvaluation(AppConfig.appKey)
                : api.checkEvaluationV2(AppConfig.appKey);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // Retrofit delivers this on the Android main thread, so the view is changed
                // directly. The button is shown only when errcode is "110" and isInvalid() is
                // true; any other parsed answer hides it.
                if (response != null && response.body() != null) {
                    try {
                        String string = response.body().toString();
                        SharePermissionBean evaluateBean = new Gson().fromJson(string, SharePermissionBean.class);
                        if ("110".equals(evaluateBean.getErrcode())) {
                            if (evaluateBean.isInvalid()) {
                                shareButton.setVisibility(View.VISIBLE);
                            } else {
                                shareButton.setVisibility(View.GONE);
                            }
                        } else {
                            shareButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the visibility as the layout set it.
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Reacts to a settled card change. It stops whichever player was active and clears the
     * previous card's flag, switches the controls between the placeholder page and a sentence
     * page, then plays the new card's reference slice.
     */
    public void onPositionChanged() {
        try {
            if (lastPosition == currentPosition) return;
            int previousPosition = lastPosition;
            lastPosition = currentPosition;
            // last_position is written as 0 here and replaced with the new position after the
            // controls are updated.
            NetworkUtil.putInt(this, "last_position", 0);
            //还原选中控件
            if (isOfflinePlaying()) {
                offlinePlayer.reset();
                offlinePlaying = false;
                sentences.get(previousPosition).setOfflineListening(false);
            }
            if (isOnlinePlaying()) {
                onlinePlaying = false;
                onlinePlayer.stop();
                onlinePlayer.release();
                onlinePlayer = null;
                sentences.get(previousPosition).setOnlineListening(false);
            }
            // On the placeholder card recording is disabled and the active share icon is shown;
            // this is the only page where a share press acts.
            if (currentPosition == sentences.size() - 1) {
                shareButton.setImageResource(R.drawable.share);
                recordButton.setImageResource(R.drawable.tape_3);
                recordView.setVisibility(View.INVISIBLE);
                recordButton.setClickable(false);
                recordButton.setEnabled(false);
                recordButton.setCancele(true);
            } else {
                shareButton.setImageResource(R.drawable.share_black);
                recordButton.setImageResource(R.drawable.tape_1);
                recordView.setVisibility(View.VISIBLE);
                recordButton.setClickable(true);
                recordButton.setEnabled(true);
                recordButton.setCancele(false);
            }
            sentences.get(currentPosition).setOnlineListening(true);
            NetworkUtil.commitInt(this, "last_position", currentPosition);
            playOnlineSentence(currentPosition);
            sentenceAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getPosition(ChangePositionEvent event) {
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Sharing needs a login token and a network connection, and acts only on the placeholder
        // card. If every sentence is evaluated it builds the share payload; otherwise it asks the
        // user to finish first. Each exit path reports the click to the analytics helper.
        if (view.getId() == R.id.iv_upload_share) {    //上传分享
            if (TextUtils.isEmpty(AppConfig.token)) {
                ToastUtils.makeToast(this, "登入后才能分享", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!ContextUtils.isNetworkAvailable(this)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (JsonUtils.isAllEvaluated(sentences) && currentPosition == sentences.size() - 1) {
                try {
                    if (!fromCpbg) {
                        EventTracker.track("dd010041",
                                "", "", groupId);
                    } else {
                        EventTracker.track("dd010014",
                                "", "", groupId);
                    }
                    // The serialised group carries only the sentences, placeholder included, and
                    // the group id.
                    EvaluateGroup groupsBean = new EvaluateGroup();

                    groupsBean.setSentences(sentences);

                    groupsBean.setG_id(groupId);
                    int score = averageScore();    //平均分
                    // The description joins book info, group name and the rounded average, e.g. a
                    // score of 82 yields text ending in "得分82分".
                    String unit = (bookInfo + group.getName() + " " + "得分" + score + "分");
                    UploadSignEvent uploadSignEvent = new UploadSignEvent();
                    Gson gson = new Gson();
                    String sentence = gson.toJson(groupsBean);
                    String trackJson = gson.toJson(trackInfo);

                    uploadSignEvent.setSentence(sentence);
                    uploadSignEvent.setItem_translate(trackJson);
                    uploadSignEvent.setDes(unit);
                    uploadSignEvent.setFromPcbg(fromCpbg);
                    startShare(uploadSignEvent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentPosition == sentences.size() - 1) {
                EventTracker.track("dd010040",
                        "", "", "g_id:" + groupId);
                ToastUtils.makeToast(this, "请评测完再分享", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.iv_back) {

            // Back closes the page; onDestroy then uploads the track data.
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Receives the evaluator's output for one sentence. It writes into that sentence and the
     * TracksData captured when recording started, so a result arriving after the user scrolls
     * still lands on the right card.
     */
    private class EvaluatorCallback implements EvaluatorListener {

        private EvaluateSentence sentence;
        private TracksData tracks;

        public EvaluatorCallback(EvaluateSentence sentence, TracksData tracks) {
            this.sentence = sentence;
            this.tracks = tracks;
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError speechError) {
            // An error is reported with the evaluator's code, description and the sentence's
            // res_id. The sentence is then marked as scored 0 with no weak words.
            SdkDataAction.onXunfeiEvent(speechError.getErrorCode() + "",
                    speechError.getErrorDescription(), sentence.getRes_id());

            sentence.setScore("0");
            sentence.setLowWord("");
            if (sentenceAdapter != null) {
                sentenceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }

        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
            // Only the final result is parsed; partial results just refresh the adapter.
            if (isLast) {
                try {
                    String result = evaluatorResult.getResultString();
                    // Concatenating with an empty string turns a null result into the text "null",
                    // so the emptiness check never sees null.
                    result = "" + result;
                    if (!TextUtils.isEmpty(result)) {
                        Result resultBean = new XmlResultParser().parse(result);
                        if (resultBean != null) {
                            String language = resultBean.language; //en:英文
                            // Words are taken from the first sentence of the parsed result only.
                            ArrayList<Word> words = resultBean.sentences.get(0).words; //获取word相关数据信息
                            float totalScore = resultBean.total_score;
                            // The evaluator's total is scaled by 20 and rounded: 4.13 gives 82.6 +
                            // 0.5 = 83.1, stored as "83".
                            int score = (int) (totalScore * 20 + 0.5f);
                            sentence.setScore(score + "");

                            tracks.setScore(score);
                            List<Integer> durations = new ArrayList();
                            if (sentence != null) {
                                // Duration in whole seconds, truncated: end 4.25 and start 2.5
                                // give 1.
                                int duration = (int) (Double.parseDouble(sentence.getEnd_date()) - Double.parseDouble(sentence.getStr_date()));
                                durations.add(duration);
                            }

                            tracks.setDurations(durations);

                            // Chinese results clear the word tracks. English results store word
                            // tracks and weak words, and any other language leaves both untouched.
                            // lowWordText joins the weak words, each followed by a hyphen, e.g.
                            // "apple-tree-".
                            if (language.equals("cn")) {
                                tracks.setWords(null);
                            } else if (language.equals("en")) {
                                tracks.setWords(JsonUtils.toWordTracks(words));

                                lowWordText = "";

                                lowWords = filterLowWords(words);
                                for (int i = 0; i < lowWords.size(); i++) {
                                    lowWordText = lowWordText + lowWords.get(i).content + "-";
                                }
                                sentence.setLowScore(lowWords);
                                sentence.setLowWord(lowWordText);

                            }

                        } else {
                            ToastUtils.makeToast(getApplicationContext(), "解析结果为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sentenceAdapter != null) {
                sentenceAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // The evaluator's volume level drives the recording dialog image.
            recordButton.setDialogImage(i);
        }
    }

    /**
     * View-side callback of EvaluateEngine; only the volume level is used, to update the recording
     * dialog image.
     */
    private class RecordCallback implements EvaluateViewCallback {
        @Override
        public void onRecordProgress(float progress) {

        }

        @Override
        public void onVolumeLevel(int volumeLevel) {
            recordButton.setDialogImage(volumeLevel);
        }

        @Override
        public void onRecordMessage(String message) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before initViews, which puts bookInfo and pageNumber into the
        // header; bookInfo must be present, since contains is called on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        EventBus.getDefault().register(this);
        int currentPage = getIntent().getIntExtra("currentPage", 0);

        chapterId = getIntent().getStringExtra("chapter_id");
        bookId = getIntent().getStringExtra("book_ID");
        bookInfo = getIntent().getStringExtra("book_info");
        index = getIntent().getIntExtra("index", 0);
        pageNumber = getIntent().getIntExtra("page", 1);
        fromCpbg = getIntent().getBooleanExtra("isFromCpbg", false);

        canSharePermission = getIntent().getStringExtra("isCanSharePermission");
        group = getIntent().getParcelableExtra("groupsBean");


        boolean isEnglish = bookInfo.contains("英语");

        // Views must exist before loadSharePermission and bindGroup touch them.
        // playOnlineSentence(0) plays only if sentence 0's audio is already cached; otherwise
        // DownloadThread starts it after the download.
        initViews();
        loadSharePermission();
        bindClickListeners();
        initGroup(group);
        startPlayTimer();
        playOnlineSentence(0);
        NetworkUtil.commitInt(this, "last_position", 0);
    }

    @Override
    protected void onDestroy() {
        // For a logged-in user, the collected TracksData is posted as JSON over EventBus. Then
        // both players, the engine and the stop timer are released and pending handler messages
        // are dropped.
        super.onDestroy();
        if (sentences != null) sentences.clear();
        EventTracker.track("dd010036", group.getG_id());
        if (!TextUtils.isEmpty(AppConfig.token)) {
            Gson gson = new Gson();
            String trackJson = gson.toJson(trackInfo);
            UploadEvaluateDataEvent evaluateDataEvent = new UploadEvaluateDataEvent();
            evaluateDataEvent.setEvaluateData(trackJson);
            EventBus.getDefault().post(evaluateDataEvent);
        }
        if (offlinePlayer != null) {
            offlinePlayer.reset();
            offlinePlayer.release();
            offlinePlayer = null;
        }
        if (onlinePlayer != null) {
            onlinePlayer.reset();
            onlinePlayer.release();
            onlinePlayer = null;
        }
        if (recordStrategy != null) recordStrategy.destroy();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the code-10001 audio request. A grant only logs, and a denial always shows a
        // toast. When the system will not show a rationale, a dialog offers the app's settings
        // page; Cancel or dismissing it finishes the activity. An empty grantResults throws inside
        // the try and falls through to the superclass.
        if (requestCode == 10001) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d("EvaluateActivity", "获取录音权限成功");
                } else {
                    Logger.d("EvaluateActivity", "获取录音权限失败");
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                    if (!showRationale) {
                        new androidx.appcompat.app.AlertDialog.Builder(this)
                                .setMessage("获取录音权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
                                .setPositiveButton("去授权",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package",
                                                        getApplicationContext().getPackageName(), null));
                                                startActivity(intent);
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        }).show();
                    }
                    ToastUtils.makeToast(getApplicationContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe
    public void share(SystemShareEvent event) {

        // Builds a share image: a QR code for the group's evaluation URL is combined with the
        // share_back drawable, saved to the media store and offered through a chooser. If the
        // media store returns no path, nothing is shared.
        String groupUrl = UrlBuilder.getEvaluationUrl(groupId);
        Bitmap backgroundImg = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_back);
        int width = backgroundImg.getWidth();
        // The QR size uses integer division: a width of 1000 gives 1000 / 423 = 2, times 98 = 196
        // pixels, and any width under 423 gives 0.
        Bitmap qrCodeImg = BitmapUtil.encodeToBitmap(groupUrl, width / 423 * 98);
        backgroundImg = BitmapUtil.combine(backgroundImg, qrCodeImg);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                backgroundImg, null, null);
        if (path == null) return;
        Uri uri = Uri.parse(path);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "分享"));
    }

    /**
     * One step of the prefetch chain for sentence downloadIndex. An already cached file advances
     * the cursor and posts what 4; otherwise a SignedUrlRequest resolves the path and posts the
     * URL as what 3. An empty file path or a signing error posts nothing, which ends the chain.
     */
    class PrefetchThread extends Thread {
        List<EvaluateSentence> evaluateSentences;

        public PrefetchThread(List<EvaluateSentence> sentences) {
            this.evaluateSentences = sentences;
        }

        @Override
        public void run() {
            try {
                currentFilePath = evaluateSentences.get(downloadIndex).getFile_path();
                if (currentFilePath != null && !currentFilePath.isEmpty()) {
                    String filePath = evaluateSentences.get(downloadIndex).getFile_path();
                    String[] sp = filePath.split("/");
                    String name = sp[sp.length - 1];
                    File file = new File(getCacheDir(), name);
                    if (file.exists()) {
                        // Advancing stops once the cursor reaches size() - 1, the placeholder's
                        // index.
                        if (downloadIndex < evaluateSentences.size() - 1) {
                            Message msg = new Message();
                            msg.what = 4;
                            downloadIndex++;
                            handler.sendMessage(msg);
                        }
                        return;
                    }
                    new SignedUrlRequest(getApplicationContext(), AppConfig.token, currentFilePath) {
                        @Override
                        public void onUrlReady(String url) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = url.toString();
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(String errCode, String errDescribe) {

                        }
                    };
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second half of a prefetch step: downloads audioUrl into the cache under the last segment of
     * the sentence's file_path. filePath is captured in the constructor, on the main thread, at
     * the current downloadIndex.
     */
    class DownloadThread extends Thread {
        List<EvaluateSentence> sentences;
        String audioUrl;
        String filePath;

        public DownloadThread(List<EvaluateSentence> sentences, String audioUrl) {
            this.sentences = sentences;
            this.audioUrl = audioUrl;
            Log.i("jsmith", sentences.size() + "______" + downloadIndex);
            if (sentences != null && sentences.size() > downloadIndex) {
                filePath = sentences.get(downloadIndex).getFile_path();
            }
        }

        @Override
        public void run() {
            // A sentence sharing the previous sentence's file_path, or whose file is already
            // cached, skips the download and moves the chain on.
            if (sentences.size() <= downloadIndex) {
                return;
            }
            try {
                String url = sentences.get(downloadIndex).getFile_path();
                // preUrl is empty for index 0, so the first sentence is skipped only when its file
                // is cached.
                final String preUrl = downloadIndex == 0 ? "" : sentences.get(downloadIndex - 1).getFile_path();
                String filePath = this.filePath;
                String[] sp = filePath.split("/");
                String name = sp[sp.length - 1];
                File file = new File(getCacheDir(), name);
                if ((!TextUtils.isEmpty(preUrl) && preUrl.equals(url)) || file.exists()) {
                    Message msg = new Message();
                    msg.what = 4;
                    downloadIndex++;
                    handler.sendMessage(msg);
                    return;
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
            Request.Builder builder = new Request.Builder();
            builder.url(audioUrl);
            Request request = builder.build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    Logger.d("DOWNLOAD", "download failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    BufferedSink sink = null;
                    try {
                        // An HTTP error status returns without advancing downloadIndex, so the
                        // chain ends here; onFailure ends it the same way.
                        if (!response.isSuccessful()) return;
                        String[] sp = filePath.split("/");
                        String name = sp[sp.length - 1];
                        // The body goes to a .tmp file that is renamed only after it is fully
                        // written, so the cache checks, which test the final name, never see a
                        // partial file. A failed rename also stops the chain.
                        File tempFile = new File(getCacheDir(), name + ".tmp");
                        sink = Okio.buffer(Okio.sink(tempFile));
                        sink.writeAll(response.body().source());
                        sink.close();
                        if (!tempFile.renameTo(new File(getCacheDir(), name))) return;

                        if (downloadIndex < sentences.size() - 1) {
                            // OkHttp runs this callback off the main thread, so the first download
                            // posts sentence 0's playback to the UI thread, which onCreate could
                            // not start before the file existed.
                            if (downloadIndex == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playOnlineSentence(0);
                                    }
                                });
                                NetworkUtil.commitInt(EvaluateActivity.this, "last_position", 0);
                            }
                            Message msg = new Message();
                            msg.what = 4;
                            downloadIndex++;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The response is closed on every path, including the early returns above.
                        response.close();
                        if (sink != null) sink.close();
                    }
                }
            });
        }
    }
}
