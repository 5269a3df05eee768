/*
 * Shows a swipeable pager of word cards that starts at a chosen word and reads out each word's
 * pronunciation when its page comes into view. actionStart packs the words, the start position,
 * the VIP flag and the option list into the Intent, and getIntentData unpacks them before setView
 * builds the pager. The field currentPage is the single record of the visible word. The page
 * listener updates it, and then setViewPager syncs the arrows, the page label, the exercise button
 * and the audio. On the last word, an exercise button opens BackWordTestActivity with both lists.
 */
package com.belvatia.ui.activity.backword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.backword.adapter.BackWordStudyViewPagerAdapter;
import com.belvatia.ui.activity.backword.utils.BackWordUtils;
import com.belvatia.utils.AudioPlayer;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.ViewPagerFixed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BackWordStudyActivity extends AppBaseActivity {

    private TextView tvPage, tvDoExercise;
    private ImageView ivLeft, ivRight, ivCrown;
    private ViewPagerFixed vpStudy;

    /**
     * wordsList feeds the pager and the audio lookup, while optionList is only passed on to the
     * test activity.
     */
    private ArrayList<BackWordWordLitepal> wordsList, optionList;
    /**
     * Cached once in getIntentData and used for the last-page checks and the page label.
     */
    private int wordsSize;
    private boolean isVIPNeed;

    private BackWordStudyViewPagerAdapter pagerAdapter;
    private AudioPlayer audioPlayer;

    /**
     * Zero-based index of the shown word, starting at the Intent's "position" extra. It is changed
     * only in onPageScrolled, so the arrows, label and audio follow it rather than the pager
     * itself.
     */
    private int currentPage;

    /**
     * Callback handed to the pager adapter. playPron resolves a sound source for the word at the
     * given index, and getCurrenItem exposes currentPage to the adapter.
     */
    private BackWordStudyViewPagerAdapter.PlayPron mPlayPron = new BackWordStudyViewPagerAdapter.PlayPron() {
        @Override
        public void playPron(int position) {
            audioPlayer = AudioPlayer.getInstance();
            BackWordWordLitepal word = wordsList.get(position);
            // A word with no pronunciation record plays nothing.
            if (word.getPronunciation() == null) {
                return;
            }
            // Books already downloaded play the local mp3 file named by the pronunciation record;
            // otherwise the remote pron address is streamed.
            if (BackWordUtils.isBookDownload(mContext, word.getBook_id())) {
                audioPlayer.setUri(BackWordUtils.getWordMp3Path(mContext, word.getBook_id(), word.getPronunciation().getFilename()));
            } else {
                audioPlayer.setUri(wordsList.get(position).getPronunciation().getPron());
            }
            audioPlayer.play();
        }

        @Override
        public void stopPron() {
            if (audioPlayer != null)
                audioPlayer.stop();
        }

        @Override
        public int getCurrenItem() {
            return currentPage;
        }
    };

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Guarded so that page 0 does not request index -1.
            if (currentPage > 0) {
                vpStudy.setCurrentItem(currentPage - 1, true);
            }
        }
    };
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The right arrow is hidden on the last page by setViewPager.
            if (currentPage < wordsSize) {
                vpStudy.setCurrentItem(currentPage + 1, true);
            }
        }
    };
    private View.OnClickListener doExerciseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With isVIPNeed set, the test opens only when judgeVip returns true; without it, the
            // test always opens. Both paths log the same analytics event.
            if (isVIPNeed && (CommonUtil.judgeVip(mContext, R.string.vip_message_back_word_study_to_exercise, 15))) {
                MobclickAgent.onEvent(mContext, "H_E_ClickWordTest");
                BackWordTestActivity.actionStart(mContext, wordsList, optionList);
            } else if (!isVIPNeed) {
                MobclickAgent.onEvent(mContext, "H_E_ClickWordTest");
                BackWordTestActivity.actionStart(mContext, wordsList, optionList);
            }
        }
    };
    private ViewPager.OnPageChangeListener studyPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            LogUtils.e("onPageScrolled", "onPageScrolled");
            LogUtils.e("position", position);
            LogUtils.e("positionOffset", positionOffset);
            LogUtils.e("positionOffsetPixels", positionOffsetPixels);

            // The page change is detected here rather than in onPageSelected. A scroll position
            // one away from currentPage counts as a move; for example, with currentPage 3, a
            // reported position of 2 or 4 moves to that page. Equal positions, and jumps of two or
            // more pages, are ignored.
            if (currentPage != position && Math.abs(currentPage - position) == 1) {
                MobclickAgent.onEvent(mContext, "H_P_WordDetailShow");
                if (position == 0) {
                    ToastUtil.showShort("已经是第一个单词啦~");
                } else if (position == wordsSize - 1) {
                    ToastUtil.showShort("已经是最后一个单词啦~");
                }
                currentPage = position;
                // Stops the previous word's audio before setViewPager plays the new word.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                setViewPager();
            }
        }

        @Override
        public void onPageSelected(int position) {

            LogUtils.e("onPageSelected", "onPageSelected");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.e("onPageScrollStateChanged", "onPageScrollStateChanged");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_study);
        setToolbarTitle("单词学习");
        getIntentData();
        // getIntentData has already shown a toast and called finish on a missing list; returning
        // here keeps setView from running on null data.
        if (wordsList == null) {
            return;
        }
        setView();
    }

    /**
     * The extra keys must match those read in getIntentData.
     */
    public static void actionStart(Context context, ArrayList<BackWordWordLitepal> list, int position, boolean isVIPNeed, ArrayList<BackWordWordLitepal> optionList) {
        Intent intent = new Intent(context, BackWordStudyActivity.class);
        intent.putExtra("words", list);
        intent.putExtra("position", position);
        intent.putExtra("isVIPNeed", isVIPNeed);
        intent.putExtra("optionList", optionList);
        context.startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        wordsList = (ArrayList<BackWordWordLitepal>) intent.getSerializableExtra("words");
        optionList = (ArrayList<BackWordWordLitepal>) intent.getSerializableExtra("optionList");
        currentPage = intent.getIntExtra("position", 0);
        // A missing flag defaults to requiring VIP.
        isVIPNeed = intent.getBooleanExtra("isVIPNeed", true);
        if (wordsList != null) {
            wordsSize = wordsList.size();
        } else {
            ToastUtil.showShort("出错啦，请重试~");
            finish();
        }
    }

    private void setView() {
        audioPlayer = AudioPlayer.getInstance();

        vpStudy = (ViewPagerFixed) findViewById(R.id.vpf_back_word_study);
        tvPage = (TextView) findViewById(R.id.tv_back_word_study);
        ivLeft = (ImageView) findViewById(R.id.iv_back_word_study_left);
        ivRight = (ImageView) findViewById(R.id.iv_back_word_study_right);
        tvDoExercise = (TextView) findViewById(R.id.tv_back_word_study_to_exercise);
        ivCrown = (ImageView) findViewById(R.id.iv_back_word_study_crown);

        ivLeft.setOnClickListener(leftClickListener);
        ivRight.setOnClickListener(rightClickListener);
        tvDoExercise.setOnClickListener(doExerciseClickListener);

        vpStudy.setOnPageChangeListener(studyPageChangeListener);

        pagerAdapter = new BackWordStudyViewPagerAdapter(mContext, wordsList, mPlayPron);
        vpStudy.setAdapter(pagerAdapter);
        vpStudy.setCurrentItem(0);
        // Moves to the word that was passed in; the listener sees no change because currentPage
        // already equals this position.
        vpStudy.setCurrentItem(currentPage);//跳到传入位置的单词
        // Called directly because no scroll callback fires for the starting page, so the controls
        // and first pronunciation need an explicit sync.
        setViewPager();
    }

    private void setViewPager() {
        if (currentPage == 0) {
            ivLeft.setVisibility(View.GONE);
        } else {
            ivLeft.setVisibility(View.VISIBLE);
        }
        // The last word swaps the right arrow for the exercise button; the crown shows only when
        // the exercise needs VIP.
        if (currentPage == wordsSize - 1) {
            ivRight.setVisibility(View.GONE);
            tvDoExercise.setVisibility(View.VISIBLE);
            if (isVIPNeed) {
                ivCrown.setVisibility(View.VISIBLE);
            } else {
                ivCrown.setVisibility(View.GONE);
            }
        } else {
            ivRight.setVisibility(View.VISIBLE);
            tvDoExercise.setVisibility(View.GONE);
            ivCrown.setVisibility(View.GONE);
        }
        mPlayPron.playPron(currentPage);
        // The label is one-based: currentPage 0 of 20 words shows "1 / 20".
        tvPage.setText((currentPage + 1) + " / " + wordsSize);
    }
}
