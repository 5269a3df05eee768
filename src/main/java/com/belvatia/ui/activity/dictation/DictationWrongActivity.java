/*
 * Shows the wrong-word book for one book id. On each resume it counts that book's wrong words and
 * switches between the list with its practice button and the empty message. When there are words,
 * it reads them on a background thread, reverses them, and builds an index of date headers and
 * rows of up to three words. The thread then posts a message to a main-thread handler, which
 * builds the adapter and turns on the button. A tap starts a practice session with the whole list
 * when the count is ten or fewer, and with the first ten words otherwise. The sound pool is set up
 * in onCreate and released in onDestroy.
 */
package com.belvatia.ui.activity.dictation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.dictation.DictationAdapter.DictationWrongAdapter;
import com.belvatia.ui.activity.dictation.DictationAdapter.DictationWrongItemIndex;
import com.belvatia.utils.SoundPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DictationWrongActivity extends BaseActivity {

    @Bind(R.id.rv_dictation_wrong)
    protected RecyclerView wrongRecyclerView;
    @Bind(R.id.tv_dictation_wrong_to_do)
    protected TextView toDoWrongTextView;
    @Bind(R.id.tv_dictation_wrong_none)
    protected TextView noWrongTextView;

    private SoundPoolUtils soundPoolUtils;
    private DictationWrongAdapter wrongAdapter;
    private ArrayList<DictationWordLitepal> wrongWordsList;
    private List<DictationWrongItemIndex> wrongWordIndex;
    private int wrongWordCount;
    private int bookId = 1;

    /**
     * Both codes are 1; the handler checks the pair, and the worker thread always sends both.
     */
    private final int SEND_DB_RESULT = 1;
    private final int SEND_DB_RESULT_SUCC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictation_wrong);

        initActionBar();
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.SELECT});
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the count, list and button are rebuilt each time the screen
        // returns to the front.
        initView();
    }

    /**
     * The extra key must match the one read in initActionBar, which falls back to book 1 when the
     * key is absent.
     */
    public static void actionStart(Context mContext, int bookId) {
        Intent intent = new Intent(mContext, DictationWrongActivity.class);
        intent.putExtra("bookId", bookId);
        mContext.startActivity(intent);
    }

    private void initActionBar() {
        wrongWordIndex = new ArrayList<>();
        setActionbarTitle("错词本");

        wrongRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        bookId = getIntent().getIntExtra("bookId", 1);
    }

    private void initView() {
        wrongWordCount = DictationDbUtils.getWrongWordCount(bookId);
        if (wrongWordCount == 0) {
            setView(false);
        } else {
            setView(true);
            // The button text shows the real count below ten and caps at ten otherwise, which
            // matches how many words the click handler sends.
            if (wrongWordCount < 10) {
                toDoWrongTextView.setText("消灭最近" + wrongWordCount + "个错词");
            } else
                toDoWrongTextView.setText("消灭最近10个错词");
            // The button takes taps once the handler has the words read below.
            toDoWrongTextView.setOnClickListener(null);

            getWrongWords();
        }
    }

    private void setView(boolean hasWrongWords) {
        if (hasWrongWords) {
            wrongRecyclerView.setVisibility(View.VISIBLE);
            toDoWrongTextView.setVisibility(View.VISIBLE);
            noWrongTextView.setVisibility(View.GONE);
        } else {
            wrongRecyclerView.setVisibility(View.GONE);
            toDoWrongTextView.setVisibility(View.GONE);
            noWrongTextView.setVisibility(View.VISIBLE);
        }
    }

    private void getWrongWords() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // New lists, not the shown ones cleared: the adapter on screen keeps reading its own
                // until the handler hands these to a new one.
                wrongWordIndex = new ArrayList<>();

                wrongWordsList = (ArrayList<DictationWordLitepal>) DictationDbUtils.getAllWrongWords(bookId);
                // The reversed order decides which ten words the button sends: the first ten after
                // reversal.
                Collections.reverse(wrongWordsList);

                Date dateTemp = null;
                DictationWordLitepal wordTemp;
                int dateCount = 1;
                int i = 0;
                int position = 0;

                int length = wrongWordsList.size();
                // Days are compared as formatted yyyy-MM-dd strings, so words from the same
                // calendar day group together whatever their times.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                // Builds an index of header and row entries, each holding its list position and
                // the index of its first word; a row holds up to three words. Example with dates
                // A,A,A,A,B: i=0 adds header (0,0,0) and row (1,1,0); i=1 and i=2 raise the count
                // to 3; i=3 starts row (1,2,3); i=4 adds header (0,3,4) and row (1,4,4).
                while (i != length) {
                    wordTemp = wrongWordsList.get(i);
                    if (null == dateTemp//第一次放入
                            || !formatter.format(dateTemp).equals(formatter.format(wordTemp.getTime()))//这一条的时间和上一条的日期不相同,放入新的Header
                            ) {
                        dateTemp = wordTemp.getTime();
                        dateCount = 1;
                        wrongWordIndex.add(new DictationWrongItemIndex(0, position++, i));
                        wrongWordIndex.add(new DictationWrongItemIndex(1, position++, i));
                    } else if (3 == dateCount) {//放入新的Item，dateCount置1
                        wrongWordIndex.add(new DictationWrongItemIndex(1, position++, i));
                        dateCount = 1;
                    } else {//同一个Item内计数加一
                        dateCount++;
                    }
                    i++;
                }

                // The message carries no data; the handler reads the fields this thread just set.
                Message message = handler.obtainMessage();
                message.what = SEND_DB_RESULT;
                message.arg1 = SEND_DB_RESULT_SUCC;
                handler.sendMessage(message);
            }
        }.start();
    }

    private View.OnClickListener toDoWrongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(mContext,"H_E_EliminateWrongWord");
            // With ten or fewer words the whole list is sent; above that, only its first ten.
            if (wrongWordCount <= 10) {//完全消灭这些错词
                DictationWorkActivity.actionStart(mContext, wrongWordsList, "消灭错词");
            } else {
                ArrayList<DictationWordLitepal> temp = new ArrayList<>();
                for (int i = 0; i != 10; i++) {
                    temp.add(wrongWordsList.get(i));
                }
                DictationWorkActivity.actionStart(mContext, temp,"消灭错词");
            }
        }
    };

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and can
     * touch views and set the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_DB_RESULT &&
                    msg.arg1 == SEND_DB_RESULT_SUCC) {
                wrongAdapter = new DictationWrongAdapter(mContext, wrongWordIndex, wrongWordsList, soundPoolUtils);
                wrongRecyclerView.setAdapter(wrongAdapter);
                toDoWrongTextView.setOnClickListener(toDoWrongClickListener);
            } else {
                setView(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (soundPoolUtils != null) {
            soundPoolUtils.release();
        }
    }
}
