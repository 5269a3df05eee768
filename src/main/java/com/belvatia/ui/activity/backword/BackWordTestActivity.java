/*
 * Runs a word quiz. The launching intent supplies the quiz words and the option words, and each
 * word is expanded into several question entries that are then shuffled. Each entry is shown as a
 * fragment, and the fragment reports its answer back through resultCallback. That callback plays a
 * sound, updates the per-word mastery flag in memory and in the database, and records wrong words
 * and wrong answers. next() moves to the following entry. After the last entry it opens
 * BackWordResultActivity with the wrong words and a score, then finishes this screen.
 */
package com.belvatia.ui.activity.backword;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.database.BackWordDbUtils;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.backword.fragment.BackWordChoiceFragment;
import com.belvatia.ui.activity.backword.fragment.BackWordSpellFragment;
import com.belvatia.ui.activity.backword.fragment.CallbackInterface;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.RandomUtils;
import com.belvatia.utils.SoundPoolUtils;
import com.belvatia.view.ShadowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 背单词测试
 */
public class BackWordTestActivity extends AppBaseActivity implements CallbackInterface {

    public static final String EXTRA_WORDS = "word";

    public static final String EXTRA_OPTION_WORDS = "option_words";

    public static final String EXTRA_UNIT_ID = "unit_id";

    /**
     * TYPE_PHRASE and TYPE_WORD are compared with word.getType() in regroup to decide how many
     * question types a word receives.
     */
    public static final int TYPE_PHRASE = 0;

    public static final int TYPE_WORD = 1;


    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.sl_next)
    ShadowLayout slNext;
    @Bind(R.id.fl_fragment_container)
    FrameLayout flFragmentContainer;

    /**
     * Holds the shuffled question entries. currentPosition indexes into this list and starts at
     * -1, so the first next() call shows entry 0.
     */
    private ArrayList<TypeBean> regroupWords = new ArrayList<>();
    private int currentPosition = -1;
    private ArrayList<BackWordWordLitepal> words;
    private ArrayList<BackWordWordLitepal> optionWords;
    /**
     * Maps each word id to true until any question on that word is answered wrong. regroup seeds
     * every quiz word with true.
     */
    private SparseBooleanArray map = new SparseBooleanArray();
    private SoundPoolUtils soundPoolUtils;
    /**
     * wrongCount counts wrong answers per question, and calculateScore uses it. wrongWords holds
     * each word that was wrong at least once, listed only once.
     */
    private int wrongCount;
    private ArrayList<BackWordWordLitepal> wrongWords = new ArrayList<>();
    /**
     * Stays -1 when the activity is started through the three-argument actionStart.
     */
    private int unitId;

    public static void actionStart(Context context, ArrayList<BackWordWordLitepal> word, ArrayList<BackWordWordLitepal> optionWords) {
        Intent intent = new Intent(context, BackWordTestActivity.class);
        intent.putExtra(EXTRA_WORDS, word);
        intent.putExtra(EXTRA_OPTION_WORDS, optionWords);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, ArrayList<BackWordWordLitepal> word, ArrayList<BackWordWordLitepal> optionWords, int unitId) {
        Intent intent = new Intent(context, BackWordTestActivity.class);
        intent.putExtra(EXTRA_WORDS, word);
        intent.putExtra(EXTRA_OPTION_WORDS, optionWords);
        intent.putExtra(EXTRA_UNIT_ID, unitId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_test);
        ButterKnife.bind(this);
        // The order matters here. getData must fill words before regroup reads it, and regroup
        // must fill regroupWords before next() can show the first question.
        getData();
        regroup();
        next();
        // The sound pool is set up after the first fragment is requested. resultCallback depends
        // on it already existing when an answer arrives.
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.RIGHT, SoundPoolUtils.Sound.WRONG});
    }

    private void getData() {
        words = (ArrayList<BackWordWordLitepal>) getIntent().getSerializableExtra(EXTRA_WORDS);
        optionWords = (ArrayList<BackWordWordLitepal>) getIntent().getSerializableExtra(EXTRA_OPTION_WORDS);
        unitId = getIntent().getIntExtra(EXTRA_UNIT_ID, -1);
    }

    @OnClick(R.id.sl_next)
    void next() {
        // On the last entry (index size - 1) this opens the results instead of advancing. With no
        // entries at all, -1 equals -1, so the results open at once.
        if (currentPosition == regroupWords.size() - 1) {
            BackWordResultActivity.actionStart(this, wrongWords, calculateScore(), words.size(), optionWords, unitId);
            finish();
        } else {
            currentPosition++;
            TypeBean typeBean = regroupWords.get(currentPosition);
            switchFragment(typeBean.type, typeBean.word, optionWords);
            // The next button stays hidden until resultCallback reports an answer for this
            // question.
            slNext.setVisibility(View.GONE);
            // The title shows progress. For example, the third of 12 entries shows "（3/12）".
            setToolbarTitle("单词测试（" + (currentPosition + 1) + "/" + regroupWords.size() + "）");
        }
    }

    @Override
    public void resultCallback(boolean result) {
        if (result) {
            soundPoolUtils.play(SoundPoolUtils.Sound.RIGHT);
        } else {
            soundPoolUtils.play(SoundPoolUtils.Sound.WRONG);
        }
        slNext.setVisibility(View.VISIBLE);
        // The last entry gets the "完成" label because the next click on it opens the results.
        if (currentPosition == regroupWords.size() - 1) {
            tvNext.setText("完成");
        } else {
            tvNext.setText("下一题");
        }
        TypeBean typeBean = regroupWords.get(currentPosition);
        typeBean.result = result;
        // A word's flag stays false once any of its questions is wrong. For example, answers
        // right, wrong, right give true&true=true, then true&false=false, then false&true=false.
        // The flag is saved to the database on every answer.
        boolean preResult = map.get(typeBean.word.getWord_id());
        map.put(typeBean.word.getWord_id(), preResult & result);
        BackWordDbUtils.saveMasterWord(typeBean.word.getWord_id(), preResult & result);
        // The contains check keeps one entry per word in wrongWords, while wrongCount below still
        // counts every wrong question.
        if (!result && !wrongWords.contains(typeBean.word)) {
            wrongWords.add(typeBean.word);
        }
        if (!result) {
            wrongCount++;
        }
    }

    /**
     * The type values come from regroup's loop index (0 to 3) and match the Extras constants.
     * Types 0 to 2 share BackWordChoiceFragment with the type passed in, and type 3 uses
     * BackWordSpellFragment.
     */
    private void switchFragment(int type, BackWordWordLitepal word, ArrayList<BackWordWordLitepal> optionWords) {
        Fragment fragment = null;
        if (type == Extras.TYPE_ENGLISH_TO_CHINESE) {
            fragment = BackWordChoiceFragment.newInstance(Extras.TYPE_ENGLISH_TO_CHINESE, word, optionWords);
        } else if (type == Extras.TYPE_CHINESE_TO_ENGLISH) {
            fragment = BackWordChoiceFragment.newInstance(Extras.TYPE_CHINESE_TO_ENGLISH, word, optionWords);
        } else if (type == Extras.TYPE_VOICE) {
            fragment = BackWordChoiceFragment.newInstance(Extras.TYPE_VOICE, word, optionWords);
        } else if (type == Extras.TYPE_SPELL) {
            fragment = BackWordSpellFragment.newInstance(word);
        }
        FragmentTransaction trainsaction = getFragmentManager().beginTransaction();
        trainsaction.setCustomAnimations(R.animator.animator_transation_enter_right, R.animator.animator_transation_exit_left);
        trainsaction.replace(R.id.fl_fragment_container, fragment);
        trainsaction.commit();
        MobclickAgent.onEvent(mContext, "H_P_WordQuestionShow");
    }

    /**
     * A word gets 4 entries (types 0 to 3) and a phrase gets 3 entries (types 0 to 2, so no
     * spelling question). Any other type falls back to 4 entries. For example, 2 words plus 1
     * phrase give 11 entries, which are then reordered by the index list from RandomUtils.
     */
    private void regroup() {
        List<TypeBean> tempList = new ArrayList<>();
        for (BackWordWordLitepal word : words) {
            map.put(word.getWord_id(), true);
            int cycleNum = 4;
            if (word.getType() == TYPE_WORD) {
                cycleNum = 4;
            } else if (word.getType() == TYPE_PHRASE) {
                cycleNum = 3;
            }
            for (int i = 0; i < cycleNum; i++) {
                TypeBean typeBean = new TypeBean();
                typeBean.word = word;
                typeBean.type = i;
                tempList.add(typeBean);
            }
        }
        List<Integer> indexList = RandomUtils.getRandomNoRepeat(tempList.size());
        for (int index : indexList) {
            regroupWords.add(tempList.get(index));
        }
    }

    /**
     * The score is (1 - wrong/total) * 100, truncated to an int. For example, 3 wrong out of 12
     * gives a rate of 0.25 and a score of 75. With 0 entries the rate is 0/0, which is NaN, and
     * the cast gives 0.
     */
    private int calculateScore() {
        float rate = (float) wrongCount / regroupWords.size();
        return (int) ((1 - rate) * 100);
    }

    @Override
    public void onBackPressed() {
        // Back first asks for confirmation. Cancel only dismisses the dialog. Confirm finishes the
        // screen without showing results.
        DialogFactory.createAppExitDialog(mContext, "确定退出单词测试吗？", "取消", "确认", true, new DialogFactory.OnBtnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new DialogFactory.OnBtnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sound pool is released only if onCreate got far enough to create it.
        if (soundPoolUtils != null) {
            soundPoolUtils.release();
        }
    }

    /**
     * Represents one quiz question: the word, the question type (0 to 3) and the outcome of the
     * latest answer.
     */
    class TypeBean {
        public BackWordWordLitepal word;
        public int type;
        public boolean result;
    }

}
