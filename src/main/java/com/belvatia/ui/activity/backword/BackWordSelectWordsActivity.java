/*
 * Lists the words of one lesson, loaded from the database by unit id and book id, and lets the
 * user study or test either the whole lesson or a chosen subset. A toolbar button switches between
 * browse mode and select mode. In select mode, taps flip each word's checked flag and keep
 * mChosenWordsAmount in step. The "start learning" and "start test" buttons then send either the
 * full list or the checked words on to the study or test screen. Whether the lesson title contains
 * a 1 or 2 decides whether the VIP badge is shown, whether the test checks VIP status, and a flag
 * passed to the study screen.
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
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ToastUtil;

import java.util.ArrayList;

public class BackWordSelectWordsActivity extends AppBaseActivity {
    TextView mStartLearningBtn;  //“开始学习”按钮
    TextView mStartTestBtn;  //“开始测试”按钮
    ImageView mVipBadger;

    ArrayList<BackWordWordLitepal> mWordList;  //每个小课对应的list
    int mChosenWordsAmount;  //用户所选词汇量
    BackWordListAdapter mAdapter;
    RecyclerView mRecyclerView;

    boolean mIsInSelectMode;
    int mUnitId;  //小课（而非Unit）ID
    int mBookId;
    String mUnitTitle;  //小课标题

    static final String EXTRA_KEY_BOOK_ID = "extra_key_book_id";
    static final String EXTRA_KEY_UNIT_ID = "extra_key_unit_id";
    static final String EXTRA_KEY_UNIT_TITLE = "extra_key_unit_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_select_words);

        // Each extra is read only if present, so a missing one leaves the field at 0 or null. The
        // 12345 fallback applies only when the key exists but holds no int.
        if (getIntent().hasExtra(EXTRA_KEY_UNIT_ID)) {
            mUnitId = getIntent().getIntExtra(EXTRA_KEY_UNIT_ID, 12345);
        }
        if (getIntent().hasExtra(EXTRA_KEY_BOOK_ID)) {
            mBookId = getIntent().getIntExtra(EXTRA_KEY_BOOK_ID, 12345);
        }
        if (getIntent().hasExtra(EXTRA_KEY_UNIT_TITLE)) {
            mUnitTitle = getIntent().getStringExtra(EXTRA_KEY_UNIT_TITLE);
        }
        mStartLearningBtn = (TextView) findViewById(R.id.btn_back_word_select_words_begin_study);
        // Background level 1 or 2 gives each button its active look; refreshWordAmountUI switches
        // both to level 3 when no word is chosen.
        mStartLearningBtn.getBackground().setLevel(1);
        mStartLearningBtn.setOnClickListener(mOnStartLearningClickListener);

        mStartTestBtn = (TextView) findViewById(R.id.btn_back_word_select_words_begin_test);
        mStartTestBtn.getBackground().setLevel(2);
        mStartTestBtn.setOnClickListener(mOnStartTestClickListener);

        mVipBadger = (ImageView) findViewById(R.id.iv_back_word_select_words_vip_badger);
        if (isFirstUnit()) {
            mVipBadger.setVisibility(View.INVISIBLE);
        }

        mIsInSelectMode = false;

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_back_word_select_words);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Sets the bare title first; when the lesson has words, refreshUI replaces it with the
        // title plus the chosen count.
        setToolbarTitle(mUnitTitle);

        refreshUI();
    }

    public static void actionStart(Context context, int bookId, int unitId, String unitTitle) {
        Intent intent = new Intent(context, BackWordSelectWordsActivity.class);
        intent.putExtra(EXTRA_KEY_UNIT_ID, unitId);
        intent.putExtra(EXTRA_KEY_BOOK_ID, bookId);
        intent.putExtra(EXTRA_KEY_UNIT_TITLE, unitTitle);
        context.startActivity(intent);
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        mWordList = BackWordDbUtils.getWordsByUnitId(mUnitId, mBookId);
        // For an empty lesson, this shows the empty state and hides both right toolbar buttons, so
        // select mode cannot be entered. The chosen count and the adapter are left unchanged.
        if (mWordList.isEmpty()) {
            getStatusLayout().showEmpty(R.color.transparent, "本课没有单词哦~");
            getBtnRightSecond().setVisibility(View.GONE);
            getBtnRightFirst().setVisibility(View.GONE);
        } else {
            getStatusLayout().showContent();
            mChosenWordsAmount = mWordList.size();
            refreshWordAmountUI();
            // The adapter, the item listener and the select button are set up only on the first
            // non-empty load; later refreshes just swap in the new data so listeners are not added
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
            // The count is reset to the full list size before the mode flips, in both directions.
            // The adapter is then told the new mode and asked to select all words.
            mChosenWordsAmount = mWordList.size();
            refreshWordAmountUI();
            mIsInSelectMode = !mIsInSelectMode;
            if(mIsInSelectMode) {
                getBtnRightFirst().setBackgroundResource(R.drawable.back_word_cancel_choose_words);
            }else{
                getBtnRightFirst().setBackgroundResource(R.drawable.back_word_choose_words);
            }

            mAdapter.setInSelectMode(mIsInSelectMode);
            mAdapter.selectAllWords();
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Collects words whose checked flag is set, keeping mWordList order; it returns an empty list
     * if none are checked.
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

    private OnItemClickListener onWordItemClickListener = new OnItemClickListener() {
        @Override
        public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
            // In select mode a tap flips the word's checked flag and moves the counter by one in
            // step. In browse mode it opens the study screen on the full list at the tapped
            // position.
            if (mIsInSelectMode) {
                BackWordWordLitepal word = mAdapter.getData().get(position);
                if(!word.isChecked()) {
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
                BackWordStudyActivity.actionStart(mContext, mWordList, position, !isFirstUnit(), mWordList);
            }
        }
    };

    private boolean isFirstUnit() {
        // Matches any title that contains the digit 1 or 2 anywhere: "Lesson 12" and "Lesson 21"
        // return true, "Lesson 3" returns false, and a null title returns false.
        return mUnitTitle != null && (mUnitTitle.contains("1") || mUnitTitle.contains("2"));
    }

    private View.OnClickListener mOnStartLearningClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The study screen always gets the full lesson as its last argument, even when only
            // the chosen words are studied.
            if (!mIsInSelectMode) { //开始学习整课
                BackWordStudyActivity.actionStart(mContext, mWordList, 0, !isFirstUnit(), mWordList);
            } else if (mChosenWordsAmount == 0) {  //尚未选择单词
                ToastUtil.showShort(mContext, "您还没有选择词汇~");
            } else {  //开始学习选课
                BackWordStudyActivity.actionStart(mContext, pickChosenWords(), 0, !isFirstUnit(), mWordList);
            }
        }
    };

    private void refreshWordAmountUI() {
        // A negative count matches neither branch, so the button levels stay as they were; the
        // title is updated in every case.
        if (mChosenWordsAmount == 0) {
            mStartLearningBtn.getBackground().setLevel(3);
            mStartTestBtn.getBackground().setLevel(3);
        } else if (mChosenWordsAmount > 0) {
            mStartLearningBtn.getBackground().setLevel(1);
            mStartTestBtn.getBackground().setLevel(2);
        }
        //更新标题
        setToolbarTitle(mUnitTitle + "(" + mChosenWordsAmount + ")");
    }

    private View.OnClickListener mOnStartTestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unless the title counts as a first unit, the test starts only if judgeVip returns
            // true; otherwise the tap does nothing more here.
            if (!isFirstUnit() && !CommonUtil.judgeVip(mContext, R.string.vip_message_finger_reader_follow, 14)) {
                return;
            }

            if (!mIsInSelectMode) { //开始测试整课
                // The second argument is always the full lesson list, both for a whole-lesson test
                // and for a test on chosen words only.
                BackWordTestActivity.actionStart(mContext, mWordList, mWordList, mUnitId);
            } else if (mChosenWordsAmount == 0) {  //尚未选择单词
                ToastUtil.showShort(mContext, "您还没有选择词汇~");
            } else {  //开始测试选课
                ArrayList<BackWordWordLitepal> options = pickChosenWords();
                BackWordTestActivity.actionStart(mContext, options, mWordList, mUnitId);
            }
        }
    };
}
