/*
 * Runs a spelling drill over the emphasis-flagged words of one catalog. The word list is fetched
 * with Retrofit. Each word's audio is played from a cache file or streamed while it is being
 * downloaded, and the learner types the word on an on-screen letter keyboard. Key presses only
 * change typedText; EventBus events (add, delete, compare, completion) then rebuild the typedChars
 * display list against letterSlots. Each answered word adds a Spelldata entry to spellDataList and
 * a TestListBean to testList. submitSpellData sends progress on exit or after the last word, and
 * finishWithResult returns testList to the caller as JSON.
 */
package com.velvalix.frame.diandu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.adapter.InputAdapter;
import com.velvalix.frame.diandu.adapter.KeyboardAdapter;
import com.velvalix.frame.diandu.bean.Markdata;
import com.velvalix.frame.diandu.bean.PracticeDataBean;
import com.velvalix.frame.diandu.bean.SaveRecordBean;
import com.velvalix.frame.diandu.bean.Spelldata;
import com.velvalix.frame.diandu.bean.WordPracticeBean;
import com.velvalix.frame.diandu.bean.WordPracticeData;
import com.velvalix.frame.diandu.bean.WordPracticeSubmitData;
import com.velvalix.frame.diandu.callback.KeyClickListener;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.AddCharacterEvent;
import com.velvalix.frame.diandu.event.CharacterRightEvent;
import com.velvalix.frame.diandu.event.CompareCharacter2Event;
import com.velvalix.frame.diandu.event.CompareCharacterEvent;
import com.velvalix.frame.diandu.event.CompletionEvent;
import com.velvalix.frame.diandu.event.DeleteCharacterEvent;
import com.velvalix.frame.diandu.event.UpdateWordEvent;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.CacheFileNames;
import com.velvalix.frame.diandu.utils.ChronometerUtils;
import com.velvalix.frame.diandu.utils.CommonUtils;
import com.velvalix.frame.diandu.utils.ContextUtils;
import com.velvalix.frame.diandu.utils.FileCacheUtils;
import com.velvalix.frame.diandu.utils.StudyTimeRecorder;
import com.velvalix.frame.diandu.utils.WordSplitUtils;
import com.velvalix.frame.diandu.view.PracticeResultDialog;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.view.WordPracticeConfirmDialog;
import com.velvalix.frame.diandu.webview.bean.ListenWorldResult;

import lib.base.core.util.json.GsonHelper;

import base.sdk.core.web.http.WebBridgeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen for the spelling practice; it also receives the EventBus events for typing, deleting and
 * completion, because onCreate registers it.
 */
public class PracticeWordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Rebuilt by showWordAt with one empty word and an empty catalog id; nextWord later sets its
     * catalog id to unitId.
     */
    private PracticeDataBean practiceDataBean;
    private Chronometer chronometer;
    private boolean isLastWord;
    private long lastPlayTime;//记录上一次点击的播放时间
    /**
     * Only the words whose flag_emphasis is 1. They are the same objects as in
     * wordPracticeData.getWords(), so a flag_mark change made through either list shows in both.
     */
    private List<WordPracticeBean> wordList;
    private WordPracticeData wordPracticeData;
    /**
     * Spell progress sent to the server: catalog id, spell_index, spell entries and submit type (0
     * for an interrupted submit, 1 for a finishing one).
     */
    private WordPracticeSubmitData submitData;
    /**
     * One entry per answered word, kept at the word's index in wordList; on resume it is seeded
     * with the saved halfway entries.
     */
    private List<Spelldata> spellDataList;
    private String token;
    private String catalogId;//目录id
    private WordPracticeConfirmDialog confirmDialog;
    private long startTime;

    private int currentIndex; // 当前单词的下标
    private WordPracticeBean currentWord; // 需要播放Mp3的word
    private MediaPlayer mediaPlayer;
    private Mp3DownloadThread downloadThread;
    /**
     * Per-word results returned by finishWithResult; loadCachedTestList may replace it with the
     * list read from the unit's cache file.
     */
    private List<ListenWorldResult.TestListBean> testList = new ArrayList<>();

    // unit相关
    private String unitId;// 课文id
    /**
     * Cache file named "listenword" plus unitId, read when a practice starts.
     */
    private File cacheFile;
    private int answerState;// 展示pop时的状态，0：确定（默认），1：答案正确，2：答案错误等待确认键
    private boolean inputEnabled = true; // 作为输入框是否允许输入的标志位，答题完毕为false，点击“下一个”或“retry”为true

    // recycler,打字相关属性
    // 打字盘以及正确答案
    private String currentAnswer;
    /**
     * Output of WordSplitUtils.splitWord for currentAnswer; it is the input for buildKeyboard.
     */
    private ArrayList<String> answerChars;// 正确答案拆分后的字符数组
    /**
     * Keys shown in the 6-column grid; the last position acts as the delete key in the click
     * listener.
     */
    private ArrayList<String> keyboardChars;// 打字盘键盘
    private RecyclerView keyboardRecycler;
    private KeyboardAdapter keyboardAdapter;
    private GridLayoutManager keyboardLayoutManager;
    // 上方的打字区，注意数据的填充和拼接
    private RecyclerView inputRecycler;
    private InputAdapter inputAdapter;
    private Button confirmButton;
    private Button retryButton;

    private Toolbar toolbar;
    private TextView progressText;//进度文本
    private ImageView playButton;//播放按钮
    private TextView questionText;
    private TextView distanceText;
    private TextView collectText;//收藏文本
    private ImageView collectIcon;//收藏ICON

    // 当前输入的文字
    private String typedText = "";
    /**
     * Display cells of the input row. splitToChars refills this same list object in place instead
     * of replacing it, so the list passed to InputAdapter in setupRecyclers is the one that gets
     * updated.
     */
    public ArrayList<String> typedChars = new ArrayList<>();
    /**
     * Only assigned in recordTestResult, where it becomes another name for typedChars rather than
     * a copy.
     */
    public ArrayList<String> displayChars = new ArrayList<>();
    /**
     * One slot per character of the answer, symbols included, from WordSplitUtils.splitLetters; it
     * caps how many characters can be typed.
     */
    public ArrayList<String> letterSlots = new ArrayList<>();

    //记录当前单词的测试结果
    private void recordTestResult(String testWord) {
        // displayChars and typedChars are now the same list, so empty cells rewritten to " " below
        // also change typedChars, which the loop then reads into wordSpell.
        displayChars = typedChars;
        // The answer is compared in two forms: without spaces and without apostrophes. For
        // testWord "ice cream", typed cells i,c,e,"",c,r,e,a,m give wordSpell "ice cream",
        // compactSpell "icecream", and this matches withoutSpaces "icecream", so the result is 1.
        String withoutSpaces = testWord.replace(" ", "");
        String withoutQuotes = testWord.replace("'", "");
        int result = 0;
        String wordSpell = "";
        for (int i = 0; i < displayChars.size(); i++) {
            if (TextUtils.isEmpty(displayChars.get(i))) {
                displayChars.remove(i);
                displayChars.add(i, " ");
            }
            wordSpell += typedChars.get(i);
        }
        String compactSpell = wordSpell.replace(" ", "");
        // The comparison ignores case. A match stores the expected word as the test word; a miss
        // stores what was typed, with spaces kept.
        if (compactSpell.equalsIgnoreCase(withoutSpaces) || compactSpell.equalsIgnoreCase(withoutQuotes)) {
            result = 1;
        }
        ListenWorldResult.TestListBean testBean = new ListenWorldResult.TestListBean();
        testBean.setResult(result);
        if (result == 1) {
            testBean.setTestWord(testWord);
        } else {
            testBean.setTestWord(wordSpell);
        }
        testBean.setWord(currentWord.getWord());
        testBean.setWordId(currentWord.getId());
        testList.add(testBean);
    }

    /**
     * Clears typedChars and refills it with one string per char; the returned list is typedChars
     * itself, so callers that assign the result keep the same object.
     */
    private List<String> splitToChars(String input) {
        typedChars.clear();
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            typedChars.add(c[i] + "");
        }
        return typedChars;
    }

    /**
     * Runs once the catalog data arrives. wordList is built here, so no word can be shown before
     * this point.
     */
    private void onWordDataLoaded(final WordPracticeData wordData) {
        submitData.setCatalog_id(catalogId);
        spellDataList = new ArrayList<>();
        wordList = filterEmphasisWords(wordData.getWords());
        if (wordList != null && wordList.size() != 0) {
            // 第一次练习或中断练习
            if (wordData.getHalfway_datas() != null && wordData.getHalfway_datas().getSpell_index() != -1) {
                // A spell_index other than -1 means an earlier run stopped partway. The learner
                // chooses between restarting at index 0 (onConfirm) and resuming (onCancel).
                final WordPracticeConfirmDialog dialog = new WordPracticeConfirmDialog();
                dialog.setTexts(getResources().getString(R.string.dialog_title_word), getResources().getString(R.string.dialog_message_word),
                        null, getResources().getString(R.string.dialog_yes_word), getResources().getString(R.string.dialog_no_word));
                dialog.setListener(new WordPracticeConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        currentIndex = 0;
                        startPracticeAt(currentIndex);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        List<Spelldata> spellDatas = wordData.getHalfway_datas().getSpell_datas();
                        // With saved entries, practice resumes after the last answered word and
                        // those entries are carried over. For spell_index 2 it resumes at index 3,
                        // and spellDataList starts with the saved entries. Without saved entries
                        // it resumes at spell_index itself.
                        if (spellDatas != null && spellDatas.size() > 0) {
                            // 从spell_index+1开始
                            currentIndex = wordData.getHalfway_datas().getSpell_index() + 1;
                            spellDataList.addAll(wordData.getHalfway_datas().getSpell_datas());
                        } else {
                            // 从spell_index开始
                            currentIndex = wordData.getHalfway_datas().getSpell_index();
                        }
                        startPracticeAt(currentIndex);
                    }
                });
                dialog.show(getFragmentManager(), "breakDdialog");
            } else {
                startPracticeAt(0);
            }

        } else {
            // An empty or missing word list, or one with no emphasis words, ends the activity at
            // once.
            ToastUtils.makeToast(this, "没有重点单词", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 单词收藏结果上传
     */
    private void submitMarkData(WordPracticeSubmitData submitData) {
        // Sends one collect/uncollect mark. Only errcode "110" in the reply copies the flag into
        // the matching word of wordPracticeData; since wordList holds the same objects, later flag
        // reads see it. Failures are ignored, so the icon already switched in onClick stays as it
        // is.
        Gson gson = new Gson();
        final String json = gson.toJson(submitData);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getDianduBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        LearnApi api = retrofit.create(LearnApi.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        api.saveUserEnglish(body, AppConfig.appKey, AppConfig.userToken, token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().toString();
                        // 解析数据
                        SaveRecordBean saveRecordBean = GsonHelper.getInstance().fromJson(result, SaveRecordBean.class);
                        if (saveRecordBean.getErrcode().equals("110")) {
                            Markdata data = submitData.getMark_datas().get(0);
                            for (WordPracticeBean bean : wordPracticeData.getWords()) {
                                if (bean.getId().equals(data.getWord_id())) {
                                    bean.setFlag_mark(data.getFlag());
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * 单词拼写结果上传
     */
    private void submitSpellData(WordPracticeSubmitData submitData, final boolean isExisted, final boolean isLastWord, final boolean isFinish, final boolean isSame) {
        // Nothing is sent, and nothing is closed, when no user is logged in. The response handling
        // depends on the flags: isSame true leaves the activity open after success. Otherwise
        // success always ends with finish(), and isExisted with !isFinish also dismisses
        // confirmDialog first. A failure dismisses the dialog and finishes whatever the flags are.
        if (TextUtils.isEmpty(AppConfig.userToken)) return;
        Gson gson = new Gson();
        String json = gson.toJson(submitData);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getDianduBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        LearnApi api = retrofit.create(LearnApi.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        api.saveUserEnglish(body, AppConfig.appKey, AppConfig.userToken, token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    try {
                        if (!isSame) {
                            if (!isFinish) {
                                if (isExisted) {
                                    confirmDialog.dismiss();
                                    finish();
                                }

                                if (isLastWord) {
                                    finish();
                                }
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * 播放本地mp3
     *
     * @param mp3 Mp3文件
     */
    private void playLocalFile(File mp3) throws IOException {
        // reset() brings the player back to the idle state, the only state in which setDataSource
        // is allowed. Playback starts in the OnPreparedListener set in playWordAudio once
        // prepareAsync completes.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(mp3.getAbsolutePath());
        mediaPlayer.prepareAsync();
    }

    /**
     * Returns the slot positions whose first char is below 'A' (65) or above 'z' (122), in
     * ascending order. For "don't" the apostrophe (39) gives [3]. Codes 91 to 96 fall inside the
     * range and count as letters.
     */
    private ArrayList<Integer> findSymbolIndexes(ArrayList<String> cLetterSlots) {
        ArrayList<Integer> symbolIndexes = new ArrayList<>();
        int symbolCount = 0;
        for (int i = 0; i < cLetterSlots.size(); i++) {
            if (cLetterSlots.get(i).toCharArray()[0] < 65 || cLetterSlots.get(i).toCharArray()[0] > 122) {
                symbolIndexes.add(symbolCount, i);
                symbolCount++;
            }
        }
        return symbolIndexes;
    }

    private void nextWord() {
        //记录当前单词的测试结果
        recordTestResult(currentWord.getWord());
        // The index moves past the word just recorded. Reaching wordList.size() means the last
        // word was answered.
        currentIndex++;
        if (currentIndex == wordList.size()) {
            //最后一个单词
            setCurrentWord(wordList.size(), true);
            // Final submit with type 1. isSame is true, so a successful reply leaves the activity
            // open for the result dialog, which gets submitData and the stopped chronometer text.
            submitData.setSpell_datas(spellDataList);
            submitData.setSubmit_type(1);
            // 提交数据
            submitSpellData(submitData, false, true, true, true);
            // setCurrentWord(size, true) above reloaded the last word's characters without playing
            // audio.
            practiceDataBean.setCatalog_id(unitId);
            chronometer.stop();
            PracticeResultDialog practiceResultDlg = new PracticeResultDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("submitData", submitData);
            bundle.putString("time", chronometer.getText().toString());
            practiceResultDlg.setArguments(bundle);
            practiceResultDlg.show(getFragmentManager(), "practiceDialog");
            // The index goes back to the last word so later reads such as
            // wordList.get(currentIndex) stay in range.
            currentIndex--;
            return;
        }
        // setCurrentWord takes a 1-based position, hence currentIndex + 1 below.
        currentWord = wordList.get(currentIndex);
        progressText.setText("拼写评测" + "(" + (currentIndex + 1) + "/" + wordList.size() + ")");
        if (wordList.get(currentIndex).getFlag_mark() == 1) {
            collectIcon.setBackgroundResource(R.drawable.word_collect);
            collectText.setText("已收藏");
        } else {
            collectIcon.setBackgroundResource(R.drawable.word_uncollect);
            collectText.setText("收藏");
        }
        setCurrentWord(currentIndex + 1, false);
    }

    /**
     * Shows the word at index and updates the progress text and collect icon. An index past the
     * end restarts at 0; with 5 words, a resume index of 5 (spell_index 4 plus 1) shows word 1 of
     * 5.
     */
    private void showWordAt(int index) {
        practiceDataBean = new PracticeDataBean();
        PracticeDataBean.WordsBean wordsBean = new PracticeDataBean.WordsBean();
        List<PracticeDataBean.WordsBean> words = new ArrayList<>();
        words.add(wordsBean);
        practiceDataBean.setWords(words);
        practiceDataBean.setCatalog_id("");
        // 下标越界时从第一个单词开始
        if (index >= wordList.size()) {
            // The clamped index has to be written back too, because currentIndex is set from it.
            currentWord = wordList.get(0);
            index = 0;
        } else {
            currentWord = wordList.get(index);
        }
        currentIndex = index;
        setCurrentWord(currentIndex + 1, false);
        progressText.setText("拼写评测" + "(" + (currentIndex + 1) + "/" + wordList.size() + ")");
        if (wordList.get(currentIndex).getFlag_mark() == 1) {
            collectIcon.setBackgroundResource(R.drawable.word_collect);
            collectText.setText("已收藏");
        } else {
            collectIcon.setBackgroundResource(R.drawable.word_uncollect);
            collectText.setText("收藏");
        }
    }

    /**
     * index is 1-based, so position 1 reads wordList.get(0). Audio is skipped when isLast is set,
     * which nextWord uses after the final word.
     */
    private void setCurrentWord(int index, boolean isLast) {
        currentAnswer = wordList.get(index - 1).getWord();
        prepareWordChars(currentAnswer);
        if (!isLast) playWordAudioIfAny();
    }

    /**
     * 播放Uri指向音频
     *
     * @param mp3Uri uri
     * @throws IOException
     */
    private void playUri(Uri mp3Uri) throws IOException {
        // Streams the remote URI. playWordAudio calls this from a worker thread, and playback
        // starts in the prepared listener.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(this, mp3Uri);
        mediaPlayer.prepareAsync();
    }

    /**
     * On Android, Retrofit delivers these callbacks on the main thread, so onWordDataLoaded may
     * touch views. A failed request leaves the screen without words.
     */
    private void fetchPracticeData(String practiceToken) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getDianduBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        LearnApi api = retrofit.create(LearnApi.class);
        api.getCatalog(AppConfig.appKey, catalogId, practiceToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().toString();
                        Gson gson = new Gson();
                        // The parsed data is stored in the field before onWordDataLoaded, because
                        // the mark and exit handlers read wordPracticeData later.
                        wordPracticeData = gson.fromJson(result, WordPracticeData.class);
                        onWordDataLoaded(wordPracticeData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * splitToChars also refills typedChars as a side effect. Text longer than letterSlots is cut
     * to that many chars: with 5 slots for "don't", "donxtq" becomes "donxt".
     */
    private String trimTypedText(String txt) {
        ArrayList<String> arrayList = (ArrayList<String>) splitToChars(txt);

        if (arrayList.size() <= letterSlots.size()) {
            return txt;
        } else {
            txt = "";
            for (int j = 0; j < letterSlots.size(); j++) {
                txt += arrayList.get(j);
            }
            return txt;
        }
    }

    /**
     * On the last word, with a user logged in, spell_index above 0 and one spell entry for every
     * word, the results are submitted as finished and the activity closes without asking.
     */
    private void confirmExit() {
        if (wordPracticeData != null && wordList != null && wordList.size() > 0 && currentIndex == wordList.size() - 1 && !TextUtils.isEmpty(AppConfig.userToken) && submitData.getSpell_index() > 0) {
            // Entries are sorted first so they go out in order. The size check keeps a partly
            // answered list from being sent as a finished one.
            WordSplitUtils.sortSpellData(spellDataList);
            if (spellDataList.size() == wordList.size()) {
                submitData.setSpell_datas(spellDataList);
                submitData.setSubmit_type(1);
                submitSpellData(submitData, false, true, true, false);
                return;
            }
        }
        // The dialog is created once and reused. Its texts and listener are set again on each
        // call.
        if (confirmDialog == null) confirmDialog = new WordPracticeConfirmDialog();
        confirmDialog.setTexts(getResources().getString(R.string.dialog_title_word), getResources().getString(R.string.dialog_message_stop),
                null, getResources().getString(R.string.dialog_yes_word), "确认退出");
        confirmDialog.setListener(new WordPracticeConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming sends an interrupted submit (type 0) with the current entries.
                // submitSpellData then dismisses the dialog and finishes; with no user logged in
                // the activity just closes.
                if (!TextUtils.isEmpty(AppConfig.userToken)) {
                    submitData.setSpell_datas(spellDataList);
                    submitData.setSubmit_type(0);// 中断提交
                    submitSpellData(submitData, true, false, false, false);
                } else {
                    confirmDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getFragmentManager(), "breakDdialog");
    }

    private void showToastResId(int resId) {
        ToastUtils.makeToast(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops any running download and drops the reference, so a new download can be started
     * cleanly.
     */
    private void cancelDownload() {
        if (downloadThread != null) {
            downloadThread.cancel();
            downloadThread = null;
        }
    }

    /**
     * Order matters here: showWordAt sets currentWord and, through setCurrentWord, fills
     * keyboardChars and letterSlots, which setupRecyclers then hands to the adapters.
     */
    private void startPracticeAt(int index) {
        // 初始化显示练习按钮
        confirmButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        // Loaded before the first word so earlier cached results stay in testList and new results
        // are added after them.
        loadCachedTestList();
        showWordAt(index);
        setupRecyclers();
    }

    /**
     * letterSlots is split from the full word, while keyboardChars is built from the split answer
     * chars.
     */
    private void prepareWordChars(String word) {
        answerChars = WordSplitUtils.splitWord(word);
        keyboardChars = WordSplitUtils.buildKeyboard(answerChars);
        letterSlots = WordSplitUtils.splitLetters(word);
    }

    @NonNull
    private File getCacheMp3File() {
        // The file name is derived from currentWord's mp3 value at the moment of the call. The
        // cache folder is created on demand.
        File cacheDir = new File(getCacheDir().getAbsolutePath(), "listen_word_mp3_cache");
        if (!cacheDir.exists()) cacheDir.mkdirs();
        File mp3 = new File(cacheDir, CacheFileNames.getFileName(currentWord.getMp3()));
        return mp3;
    }

    // 筛选出重点单词
    private List<WordPracticeBean> filterEmphasisWords(List<WordPracticeBean> words) {
        // Always returns a list, which is empty for null or empty input. The kept entries are the
        // same objects as in words.
        List<WordPracticeBean> resultWord = new ArrayList<>();
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i).getFlag_emphasis() == 1) {
                    resultWord.add(words.get(i));
                }
            }
        }
        return resultWord;
    }

    // 获取缓存文件
    private void loadCachedTestList() {
        // A read error leaves testList unchanged; a null read result becomes an empty list.
        cacheFile = FileCacheUtils.getCacheFile(PracticeWordActivity.this, "listenword" + unitId);
        if (cacheFile.exists()) {
            try {
                List<ListenWorldResult.TestListBean> cachedList = FileCacheUtils.readTestList(cacheFile);
                testList = cachedList != null ? cachedList : new ArrayList<ListenWorldResult.TestListBean>();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Called again for every new word. It creates new adapters for the current keyboardChars,
     * typedChars and letterSlots.
     */
    private void setupRecyclers() {
        keyboardAdapter = new KeyboardAdapter(this, keyboardChars);
        keyboardLayoutManager = new GridLayoutManager(this, 6);
        // The previous word's cells stop listening to compare events before the new word's register.
        if (inputAdapter != null) EventBus.getDefault().unregister(inputAdapter);
        // The same typedChars and letterSlots objects the event handlers work on.
        inputAdapter = new InputAdapter(typedChars, letterSlots, this);
        LinearLayoutManager inputLayoutManager = new LinearLayoutManager(this);
        inputLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        inputRecycler.setLayoutManager(inputLayoutManager);
        inputRecycler.setAdapter(inputAdapter);
        // 输入键盘
        keyboardRecycler.setLayoutManager(keyboardLayoutManager);
        keyboardRecycler.setAdapter(keyboardAdapter);
        // A click only changes typedText. The AddCharacterEvent it posts makes refresh rebuild the
        // display cells.
        keyboardAdapter.setListener(new KeyClickListener() {
            @Override
            public void onKeyClick(String word_item, int pos) {
                // Input is locked once a word is answered, until the next word or a retry.
                if (!inputEnabled) return;
                // The delete key is found by position (the last item), not by its label.
                if (pos == keyboardChars.size() - 1) {
                    // 最后一个键为删除键
                    EventBus.getDefault().post(new DeleteCharacterEvent());
                } else {
                    typedText += word_item;
                    // Extra characters beyond the slot count are dropped here, so typedText never
                    // grows longer than the answer.
                    typedText = trimTypedText(typedText);
                    EventBus.getDefault().post(new AddCharacterEvent());
                }
            }
        });
    }

    /**
     * Looks up the views and wires the click listeners; the toolbar's back arrow goes through the
     * same exit check as the back key.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(ContextUtils.getColor(this, R.color.ddsdk_theme_color));
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
        progressText = (TextView) findViewById(R.id.tv_title);
        playButton = (ImageView) findViewById(R.id.iv_paly);
        keyboardRecycler = (RecyclerView) findViewById(R.id.recy_keyboard);
        inputRecycler = (RecyclerView) findViewById(R.id.recy_input);
        questionText = (TextView) findViewById(R.id.question_item);
        confirmButton = (Button) findViewById(R.id.confirm);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        retryButton = (Button) findViewById(R.id.btn_retry);
        chronometer = (Chronometer) findViewById(R.id.time_sum);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectText = (TextView) findViewById(R.id.tv_collect);
        playButton.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

    }

    /**
     * Presses closer than 1500 ms to the previous one are ignored, and an ignored press also moves
     * lastPlayTime. With presses at 0, 1000 and 2000 ms, only the first plays, because 2000 - 1000
     * is still under 1500.
     */
    private void playWordAudio() {
        try {
            long t = System.currentTimeMillis();
            if (t - lastPlayTime < 1500) {
                // 防止快速点击
                lastPlayTime = t;
                return;
            }
            lastPlayTime = t;
            // Stopping a playing player first lets the reset in playLocalFile or playUri start the
            // new source.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
            // The player is created lazily, once per activity. The prepared listener starts
            // playback and shows the playing icon; the completion listener restores the idle icon.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        playButton.setImageResource(R.drawable.sound_2);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.sound_1);
                    }
                });
            }

            // A cached file is played locally. Otherwise the URL is streamed on a new thread if
            // the network is up, or a network toast is shown.
            if (getCacheMp3File().exists()) {
                cancelDownload();
                playLocalFile(getCacheMp3File());
            } else {
                if (ContextUtils.isNetworkAvailable(this)) {
                    cancelDownload();
                    final Uri mp3Uri = Uri.parse(currentWord.getMp3());
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                playUri(mp3Uri);
                            } catch (IOException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showToastResId(R.string.check_network);
                }
            }
            // Whenever the network is available, a new download replaces any running one and
            // writes the current word's mp3 to the cache.
            if (ContextUtils.isNetworkAvailable(this)) {
                if (downloadThread != null) downloadThread.cancel();
                downloadThread = new Mp3DownloadThread(currentWord.getMp3());
                downloadThread.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio is only attempted when the word has a non-empty mp3 URL.
     */
    private void playWordAudioIfAny() {
        String url = this.currentWord.getMp3();
        if (!url.isEmpty()) {
            playWordAudio();
        }
    }

    /**
     * Rebuilds the display cells from typedText after each key press, retry or new word.
     */
    @Subscribe
    public void refresh(AddCharacterEvent msg) {
        typedChars.clear();
        typedChars = (ArrayList<String>) splitToChars(typedText);
        // letterSlots is recomputed from currentAnswer, so it always matches the word on screen.
        letterSlots = WordSplitUtils.splitLetters(currentAnswer);
        // 如果输入框的count大于相应的count，则无视
        if (typedChars.size() > letterSlots.size()) {
            return;
        }
        // padWithPunctuation fills the symbol cells of the answer into the typed cells before the
        // list is redrawn.
        inputAdapter.padWithPunctuation(typedChars, letterSlots);
        inputAdapter.notifyDataSetChanged();
    }

    //删除最后一个字符，并按符号位置清空对应的输入格
    public List<String> computeDisplayChars(String textSpell) {
        // typedText becomes the input minus its last char. Empty input returns typedChars
        // untouched.
        typedText = "";
        char[] c = textSpell.toCharArray();
        if (c.length == 0) return typedChars;
        for (int i = 0; i < c.length - 1; i++) {
            typedText += c[i];
        }
        //符号的位置
        ArrayList<Integer> symbolsIndex = findSymbolIndexes(letterSlots);
        // Because display cells also hold the answer's symbols, the cell to clear is the removed
        // letter's index shifted by the symbols before it. Only the first three symbol positions
        // are read.
        if (symbolsIndex.size() > 0) {
            int index1 = symbolsIndex.get(0);
            int index2 = -1;
            int index3 = -1;
            if (symbolsIndex.size() >= 2) {
                index2 = symbolsIndex.get(1);

                if (symbolsIndex.size() >= 3)
                    index3 = symbolsIndex.get(2);
            }
            if (c.length < index1 + 1) {
                typedChars.remove(c.length - 1);
                typedChars.add(c.length - 1, "");
            } else if (c.length == index1 + 1) {
                // The letter just before a symbol was removed. For "don't" with typedText "dont",
                // c.length is 4 and index1 is 3, so cell 4, the "t" after the apostrophe, is
                // cleared.
                typedChars.remove(c.length);
                typedChars.add(c.length, "");
            } else if (c.length > index1 + 1) {
                // With exactly two symbols, cells before the second symbol shift by one and later
                // ones by two.
                if (index2 != -1 && index3 == -1) {
                    if (c.length < index2) {
                        typedChars.remove(c.length);
                        typedChars.add(c.length, "");
                    } else if (c.length >= index2) {
                        // For example, symbols at 2 and 5 with 5 letters typed: c.length 5 is at
                        // least index2, so cell 6 is cleared.
                        typedChars.remove(c.length + 1);
                        typedChars.add(c.length + 1, "");
                    }
                } else if (index3 != -1 && index2 != -1) {
                    // With three symbols the shift grows from 0 to 2, depending on where c.length
                    // falls against index2 and index3 - 2.
                    if (c.length < index2) {
                        typedChars.remove(c.length);
                        typedChars.add(c.length, "");
                    } else if (c.length >= index2 && c.length <= index3 - 2) {
                        typedChars.remove(c.length + 1);
                        typedChars.add(c.length + 1, "");
                    } else if (c.length > index3 - 2) {
                        typedChars.remove(c.length + 2);
                        typedChars.add(c.length + 2, "");
                    }
                } else {
                    // More than three symbols lands here once index3 is set; the cleared cell then
                    // follows the one-symbol rule.
                    typedChars.remove(c.length);
                    typedChars.add(c.length, "");
                }
            }
        } else {
            // Without symbols, letter n sits in cell n - 1. For "cat" with typedText "cat", cell 2
            // is cleared.
            typedChars.remove(c.length - 1);
            typedChars.add(c.length - 1, "");
        }
        return typedChars;
    }

    /**
     * Returns the collected testList as JSON under "cmd_type", with command "wordwrite" and the
     * unit id, as an RESULT_OK result.
     */
    public void finishWithResult() {
        Intent returnIntent = new Intent();
        ListenWorldResult listenWorldResult = new ListenWorldResult();
        listenWorldResult.setCommand("wordwrite");
        listenWorldResult.setUnitId(unitId);
        listenWorldResult.setTestList(testList);
        String result = new Gson().toJson(listenWorldResult);
        returnIntent.putExtra("cmd_type", result);
        setResult(Activity.RESULT_OK, returnIntent);
        PracticeWordActivity.this.finish();
    }

    /**
     * Scores the typed text against the normalised answer, updates the answer panel and stores a
     * Spelldata entry at currentIndex.
     */
    public void recordSpellResult(int cIndex) {
        Spelldata spelldata = new Spelldata();
        spelldata.setWord_id(wordList.get(currentIndex).getId());
        // typedText holds the letters only, so it is compared with the normalised answer instead
        // of with the display cells.
        spelldata.setWord_user(typedText);

        PracticeDataBean.WordsBean wordsBean = new PracticeDataBean.WordsBean();
        wordsBean.setWord_id(Integer.parseInt(wordList.get(currentIndex).getId()));
        wordsBean.setWord(typedText);
        String newAns = WordSplitUtils.normalize(currentAnswer);
        // 答错则显示正确答案，等待用户确认
        if (newAns.equals(typedText)) {
            // answerState 1 makes the next confirm tap move on instead of scoring again.
            wordsBean.setCorrect(1);
            spelldata.setFlag(1);
            answerState = 1;
            questionText.setText("恭喜你,答对了!");
            questionText.setTextColor(Color.parseColor("#f68b12"));
            confirmButton.setText("下一个");
        } else {
            // A wrong answer asks the input cells to compare themselves with the answer, redraws
            // them, and shows the answer with the retry button.
            spelldata.setFlag(0);
            EventBus.getDefault().post(new CompareCharacterEvent());
            EventBus.getDefault().post(new AddCharacterEvent());
            answerState = 2;
            retryButton.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            confirmButton.setText("下一个");
            questionText.setText("正确答案:" + currentAnswer);
            questionText.setTextColor(Color.parseColor("#444444"));
        }
        // A null first entry is dropped. If this index was already recorded on the previous call,
        // as after a retry, the old entry is removed so the new one takes its place. For example,
        // word 2 answered wrong, retried and then answered right keeps only the second entry.
        if (spellDataList != null && spellDataList.size() > 0) {
            if (spellDataList.get(0) == null) {
                spellDataList.remove(0);
            } else if (lastSpellIndex == currentIndex) {
                Spelldata previousData = spellDataList.get(currentIndex);
                spellDataList.remove(previousData);
            }
        }
        // List.add at an index needs at least currentIndex entries already in the list.
        spellDataList.add(currentIndex, spelldata);
        submitData.setSpell_index(currentIndex);
        lastSpellIndex = currentIndex;
    }

    /**
     * Index of the last recorded word; -1 means nothing has been recorded yet.
     */
    private int lastSpellIndex = -1;

    /**
     * Runs when a CompletionEvent arrives: the cells are told to lock, the answer is scored, and
     * input stays off until the next word or a retry.
     */
    @Subscribe
    public void autoSubmit(CompletionEvent msg) {
        // 所有答案填充完毕不允许修改字符
        EventBus.getDefault().post(new CharacterRightEvent());
        //记录测试结果
        recordSpellResult(currentIndex);
        inputEnabled = false;
    }

    /**
     * Removes the last typed letter and clears its display cell, then redraws.
     */
    @Subscribe
    public void delete(DeleteCharacterEvent msg) {
        typedChars = (ArrayList<String>) computeDisplayChars(typedText);
        inputAdapter.notifyDataSetChanged();
    }

    /**
     * The back key goes through confirmExit, so progress can be submitted or the exit confirmed.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_paly) {
            // 播放发音
            playWordAudioIfAny();
        } else if (id == R.id.confirm) {
            // Input is locked first. Only the move-to-next branch turns it back on.
            inputEnabled = false;// 锁定输入
            // answerState 1 or 2 means the word is scored and the button reads "下一个".
            if (answerState == 1 || answerState == 2) {
                // 已作答，点击“下一个”
                if (currentIndex < wordList.size()) {
                    // On the last word, nextWord ends the practice, so none of the reset below
                    // happens.
                    if (currentIndex == wordList.size() - 1) {
                        nextWord();
                    } else {
                        // The panel is cleared before nextWord; after nextWord, currentAnswer is
                        // the new word.
                        inputEnabled = true;// 允许输入
                        retryButton.setVisibility(View.GONE);
                        distanceText.setVisibility(View.GONE);
                        // 准备答案字符
                        prepareWordChars(currentAnswer);
                        answerState = 0;
                        confirmButton.setText("确定");
                        questionText.setText("");
                        nextWord();
                        typedText = "";// 重置输入文字
                        // The answer and keyboard chars are rebuilt for the new currentAnswer, so
                        // setupRecyclers gets the new word's keys.
                        answerChars = WordSplitUtils.splitWord(currentAnswer);
                        keyboardChars = WordSplitUtils.buildKeyboard(answerChars);
                        setupRecyclers();
                        // With typedText empty, refresh rebuilds an empty input row for the new
                        // word.
                        EventBus.getDefault().post(new AddCharacterEvent());
                    }
                }
            } else {
                // 尚未点击确定
                recordSpellResult(currentIndex);
            }
        } else if (id == R.id.btn_retry) {
            // 重置输入并解锁
            isLastWord = currentIndex == (wordList.size() - 1);
            if (isLastWord) {
                //拼写评测末次练习重新计时
                chronometer.setBase(ChronometerUtils.getBase(chronometer.getText().toString()));
                // On the last word the chronometer is rebased from its displayed text via
                // ChronometerUtils and started again.
                chronometer.start();
            }
            inputEnabled = true;
            answerState = 0;
            typedText = "";
            // The two events reset the cells' comparison state and redraw them from the now empty
            // typedText.
            EventBus.getDefault().post(new CompareCharacter2Event());
            EventBus.getDefault().post(new AddCharacterEvent());
            retryButton.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
            confirmButton.setText("确定");
            questionText.setText("");
        } else if (id == R.id.iv_collect) {
            if (TextUtils.isEmpty(AppConfig.userToken)) {
                ToastUtils.makeToast(this, "请先登入").show();
            } else if (wordPracticeData != null && wordList != null) {
                // A separate local submit object, so the mark request carries no spell progress
                // from the field of the same name.
                WordPracticeSubmitData submitData = new WordPracticeSubmitData();
                submitData.setCatalog_id(wordPracticeData.getCatalog_id());
                WordPracticeBean wordPracticeBean = wordList.get(currentIndex);
                Markdata markData = new Markdata();
                markData.setWord_id(wordPracticeBean.getId());
                // The new flag is the opposite of the stored flag_mark. The icon changes at once,
                // while flag_mark only changes when the server answers errcode "110".
                if (wordPracticeBean.getFlag_mark() == 0) {
                    markData.setFlag(1);     // 1: 收藏
                    collectIcon.setBackgroundResource(R.drawable.word_collect);
                    collectText.setText("已收藏");
                } else {
                    markData.setFlag(0);          // 0: 不收藏
                    collectIcon.setBackgroundResource(R.drawable.word_uncollect);
                    collectText.setText("收藏");
                }
                List<Markdata> markDatas = new ArrayList<>();
                markDatas.add(markData);
                submitData.setMark_datas(markDatas);
                submitData.setSubmit_type(1); // submit_type : 0：中断；1：结束提交
                submitMarkData(submitData);
            }
        }
    }

    /**
     * Registers for EventBus before the fetch, so the events posted by the adapters reach this
     * activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_word);
        EventBus.getDefault().register(this);
        initViews();
        Intent intent = getIntent();
        submitData = new WordPracticeSubmitData();
        unitId = intent.getStringExtra("unit_id");
        token = intent.getStringExtra("token");
        catalogId = intent.getStringExtra("catalog_id");
        //获取练习数据
        fetchPracticeData(token);
        //记录拼写总测试时间
        chronometer.setBase(SystemClock.elapsedRealtime());
        // The chronometer counts total practice time from this point; onPause and onResume stop it
        // and rebase it.
        chronometer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscribers elsewhere are told word data may have changed before this activity stops
        // listening. The input adapter is unregistered too, since setupRecyclers only unregisters
        // an old adapter when it replaces it.
        EventBus.getDefault().post(new UpdateWordEvent());
        EventBus.getDefault().unregister(this);
        if (inputAdapter != null) EventBus.getDefault().unregister(inputAdapter);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // startTime becomes the time spent since onStart or onResume. For example, resumed at
        // 10,000 ms and paused at 70,000 ms saves 60,000.
        startTime = System.currentTimeMillis() - startTime;
        StudyTimeRecorder.save(this, startTime);
        //拼写评测暂停计时
        if (chronometer != null) {
            chronometer.stop();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The next study-time interval is measured from here.
        startTime = System.currentTimeMillis();
        //拼写评测重新计时
        if (chronometer != null) {
            // Chronometer.stop only halts display updates and keeps the old base, so the base is
            // rebuilt from the shown text before starting again.
            chronometer.setBase(ChronometerUtils.getBase(chronometer.getText().toString()));
            chronometer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    /**
     * Downloads one mp3 into the cache file of the current word. cancel() lets a newer download or
     * player request stop it.
     */
    private class Mp3DownloadThread extends Thread {
        private String mp3Url;
        private okhttp3.Call call;
        /**
         * Checked between chunks, so a cancel takes effect after the current read.
         */
        private boolean cancelled;

        public Mp3DownloadThread(String mp3Url) {
            super("DownloadThread");
            this.mp3Url = mp3Url;
        }

        /**
         * Cancelling the OkHttp call makes a blocked execute() or read() throw, which run()
         * catches.
         */
        public void cancel() {
            cancelled = true;
            if (call != null) call.cancel();
        }

        @Override
        public void run() {
            super.run();
            InputStream instr = null;
            FileOutputStream fos = null;
            File cached = null;
            try {
                // The target file is resolved when the thread runs, from the word current at that
                // time.
                cached = getCacheMp3File();
                Request request = new Request.Builder().url(CommonUtils.formatUrl(mp3Url))
                        .cacheControl(CacheControl.FORCE_NETWORK).build();
                OkHttpClient httpClient = WebBridgeUtil.getHttpClient(PracticeWordActivity.this);
                // Any earlier file for this word is removed before the request, so a failed
                // download leaves no stale copy.
                if (cached.exists()) cached.delete();
                call = httpClient.newCall(request);
                okhttp3.Response response = call.execute();
                // Non-2xx responses and an unknown length (-1) are treated as errors: nothing is
                // written, and the exception is only logged.
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("Response is not successful.");
                }
                instr = response.body().byteStream();
                long length = response.body().contentLength();
                if (length == -1) {
                    throw new IllegalStateException("invalid contentLength");
                }
                fos = new FileOutputStream(cached);
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies 1 KB at a time until the stream ends or cancel() is called.
                while (!cancelled && (len = instr.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed even after an error. An IOException from close is only
                // logged.
                try {
                    if (instr != null) instr.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 下载被取消时删除不完整的文件
            if (cancelled && cached.exists()) cached.delete();
        }
    }
}
