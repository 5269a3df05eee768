/*
 * Shows the wrong-word book for one book id. Each onResume reloads the wrong words from the
 * database and shows either an empty state or the list. The study and test buttons pass either the
 * whole list or, in select mode, only the checked words to BackWordStudyActivity or
 * BackWordTestActivity. A toolbar button toggles select mode. mChosenWordsAmount tracks how many
 * words are chosen, and that count drives the button backgrounds and the title. The option words
 * used in quiz questions are drawn from each word's unit when there are four or fewer wrong words,
 * and from the wrong list itself otherwise.
 */
package com.belvatia.ui.activity.backword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belvatia.activity.R;
import com.belvatia.database.BackWordDbUtils;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.backword.adapter.BackWordListAdapter;
import com.belvatia.utils.ToastUtil;

import java.util.ArrayList;

public class BackWordWrongActivity extends AppBaseActivity {

    static final String EXTRA_KEY_BOOK_ID = "extra_key_book_id";

    TextView mStartLearningBtn;
    TextView mStartTestBtn;
    ImageView mVipBadger;
    RecyclerView mRecyclerView;
    ArrayList<BackWordWordLitepal> mWordList;
    ArrayList<BackWordWordLitepal> mOptionWordList;
    BackWordListAdapter mAdapter;

    /**
     * mBookId stays 0 when the extra is absent. The 12345 default applies only if the key is
     * present but does not hold an int.
     */
    int mBookId;
    boolean mIsInSelectMode;
    /**
     * Reset to the full list size on each reload and on each mode toggle. Item taps in select mode
     * move it up or down by one.
     */
    int mChosenWordsAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_select_words);
        if (getIntent().hasExtra(EXTRA_KEY_BOOK_ID)) {
            mBookId = getIntent().getIntExtra(EXTRA_KEY_BOOK_ID, 12345);
        }
        mStartLearningBtn = (TextView) findViewById(R.id.btn_back_word_select_words_begin_study);
        // Levels 1 and 2 are the same pair that refreshWordAmountUI restores when some words are
        // chosen. Level 3 marks that none are chosen.
        mStartLearningBtn.getBackground().setLevel(1);
        mStartLearningBtn.setOnClickListener(mOnStartLearningClickListener);
        mStartTestBtn = (TextView) findViewById(R.id.btn_back_word_select_words_begin_test);
        mStartTestBtn.getBackground().setLevel(2);
        mStartTestBtn.setOnClickListener(mOnStartTestClickListener);
        mVipBadger = (ImageView) findViewById(R.id.iv_back_word_select_words_vip_badger);
        mVipBadger.setVisibility(View.GONE);
        mIsInSelectMode = false;
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_back_word_select_words);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        setToolbarTitle("错词本");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made while this screen was hidden
        // appear here.
        refreshUI();
    }

    public static void actionStart(Context context, int bookId) {
        Intent intent = new Intent(context, BackWordWrongActivity.class);
        intent.putExtra(EXTRA_KEY_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    private void refreshUI() {
        mWordList = BackWordDbUtils.getAllWrongWords(mBookId);
        if (mWordList.isEmpty()) {
            getStatusLayout().showEmpty(R.color.transparent, "没有错词哦~");
            // When the list is empty, both right toolbar buttons are hidden. The existing adapter
            // is kept and is not cleared.
            getBtnRightSecond().setVisibility(View.GONE);
            getBtnRightFirst().setVisibility(View.GONE);
        } else {
            getStatusLayout().showContent();
            mChosenWordsAmount = mWordList.size();
            // With four or fewer wrong words, each word's whole unit is added. Words that share a
            // unit add that unit twice. For example, 2 words from one 10-word unit give 20
            // entries. Larger lists reuse the wrong words as their own options.
            if (mWordList.size() <= 4) {
                mOptionWordList = new ArrayList<>();
                for (int i = 0; i < mWordList.size(); i++) {
                    mOptionWordList.addAll(BackWordDbUtils.getWordsByUnitId(mWordList.get(i).getUnit_id(), mBookId));
                }
            } else {
                mOptionWordList = new ArrayList<>();
                mOptionWordList.addAll(mWordList);
            }
            refreshWordAmountUI();
            // On the first load this creates the adapter and attaches the item listener and
            // toolbar toggle once. Later reloads only swap the data, so listeners are not added
            // twice.
            if (mAdapter == null) {
                mAdapter = new BackWordListAdapter(mWordList, mIsInSelectMode);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.addOnItemTouchListener(onWordItemClickListener);
                setBtnRightFirst(R.drawable.back_word_choose_words, mChooseWordsClickListener);
            } else {
                mAdapter.setNewData(mWordList);
            }
        }
    }

    private View.OnClickListener mChooseWordsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The count is reset to the full list size before the mode flips and selectAllWords
            // runs on the adapter.
            mChosenWordsAmount = mWordList.size();
            refreshWordAmountUI();
            mIsInSelectMode = !mIsInSelectMode;
            if (mIsInSelectMode) {
                getBtnRightFirst().setBackgroundResource(R.drawable.back_word_cancel_choose_words);
            } else {
                getBtnRightFirst().setBackgroundResource(R.drawable.back_word_choose_words);
            }
            mAdapter.setInSelectMode(mIsInSelectMode);
            mAdapter.selectAllWords();
            mAdapter.notifyDataSetChanged();
        }
    };

    private OnItemClickListener onWordItemClickListener = new OnItemClickListener() {

        @Override
        public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            // In select mode a tap flips the item's checked flag and adjusts the count by one.
            // Otherwise it opens study at the tapped position with the whole list.
            if (mIsInSelectMode) {
                //单词选择状态
                BackWordWordLitepal word = mAdapter.getData().get(position);
                if (!word.isChecked()) {
                    word.setChecked(true);
                    mAdapter.notifyItemChanged(position);
                    mChosenWordsAmount++;
                } else {
                    word.setChecked(false);
                    mAdapter.notifyItemChanged(position);
                    mChosenWordsAmount--;
                }
                refreshWordAmountUI();
            } else {
                //开始学习
                BackWordStudyActivity.actionStart(mContext, mWordList, position, false, mOptionWordList);
            }
        }
    };

    private View.OnClickListener mOnStartLearningClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mIsInSelectMode) {
                BackWordStudyActivity.actionStart(mContext, mWordList, 0, true, mOptionWordList);
            } else {
                //进行选择词汇学习
                if (mChosenWordsAmount == 0) {
                    ToastUtil.showShort(mContext, "您还没有选择词汇~");
                } else {
                    BackWordStudyActivity.actionStart(mContext, pickChosenWords(), 0, true, mOptionWordList);
                }
            }
        }
    };

    private View.OnClickListener mOnStartTestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsInSelectMode) {
                // This uses the three-argument actionStart, so the test screen's unitId is -1. The
                // option list is the same in both branches.
                BackWordTestActivity.actionStart(mContext, mWordList, mOptionWordList);
            } else {
                if (mChosenWordsAmount == 0) {
                    ToastUtil.showShort(mContext, "您还没有选择词汇~");
                } else {
                    BackWordTestActivity.actionStart(mContext, pickChosenWords(), mOptionWordList);
                }
            }
        }
    };

    /**
     * Keeps the words whose checked flag is set, in list order.
     */
    private ArrayList<BackWordWordLitepal> pickChosenWords() {
        ArrayList<BackWordWordLitepal> chosenWordList = new ArrayList<>();
        for (BackWordWordLitepal word : mWordList) {
            if (word.isChecked()) {
                chosenWordList.add(word);
            }
        }
        return chosenWordList;
    }

    private void refreshWordAmountUI() {
        // A count of 0 sets both buttons to level 3, and a positive count restores levels 1 and 2.
        // A negative count would leave the levels unchanged. The title then shows the count, for
        // example "错词本(5)".
        if (mChosenWordsAmount == 0) {
            mStartLearningBtn.getBackground().setLevel(3);
            mStartTestBtn.getBackground().setLevel(3);
        } else if (mChosenWordsAmount > 0) {
            mStartLearningBtn.getBackground().setLevel(1);
            mStartTestBtn.getBackground().setLevel(2);
        }
        setToolbarTitle("错词本(" + mChosenWordsAmount + ")");
    }
}
