/*
 * Shows one word per ViewPager page in recitation mode: spelling, phonetic text, a pronunciation
 * toggle, meanings and numbered examples. One page view per word is inflated in the constructor
 * and kept in pageList, so every instantiateItem call for a position reuses the same view. isShown
 * marks pages that already hold their meaning and example rows, so those rows are appended only
 * once. Playing and stopping audio is passed to the PlayPron callback. When the AudioPlayer
 * reports that playback is complete, the current page is tagged and notifyDataSetChanged runs;
 * with POSITION_NONE this makes the pager rebuild its pages and refresh the toggle.
 */
package com.belvatia.ui.activity.backword.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.utils.AudioPlayer;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.BackWordMeaningItemView;
import com.belvatia.view.BackWordStudyExampleItemView;
import com.belvatia.view.BackWordStudyExampleTitleItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 背诵模式--ViewPager适配器
 */
public class BackWordStudyViewPagerAdapter extends PagerAdapter implements AudioPlayer.AudioPlayerListener {

    private Context mContext;
    private List<View> pageList;
    private List<BackWordWordLitepal> wordsList;
    /**
     * There is one flag per word index, set to true after that page's meaning and example views
     * have been added.
     */
    private boolean[] isShown;
    /**
     * The host supplies this callback to report the current page index and to start or stop
     * pronunciation.
     */
    private PlayPron mPlayPron;

    public BackWordStudyViewPagerAdapter(Context context, List<BackWordWordLitepal> wordsList,PlayPron playPron) {
        this.wordsList = wordsList;
        mContext = context;
        pageList = new ArrayList<>();
        int length = wordsList.size();
        for (int i = 0; i != length; i++) {
            // Every page is inflated up front with no parent, so getCount equals the number of
            // words.
            View item = LayoutInflater.from(context).inflate(R.layout.back_word_study_view_pager, null, false);
            pageList.add(item);
        }
        // The adapter registers itself with the shared AudioPlayer instance so that
        // playbackComplete is called here.
        AudioPlayer.getInstance().setListener(this);
        isShown = new boolean[wordsList.size()];
        mPlayPron = playPron;
    }

    /**
     * getCurrenItem must return a valid index into pageList, because playbackComplete uses it
     * directly.
     */
    public static interface PlayPron{
        int getCurrenItem();
        void playPron(int item);
        void stopPron();
    }


    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Only detaches the page from the pager; the view stays in pageList for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = pageList.get(position);
        final BackWordWordLitepal backWordtemp = wordsList.get(position);
        LinearLayout llPager = (LinearLayout) view.findViewById(R.id.ll_back_word);
        TextView tvWord = (TextView) view.findViewById(R.id.tv_word);
        TextView tvPs = (TextView) view.findViewById(R.id.tv_ps);
        final AppCompatCheckBox cbPron = (AppCompatCheckBox) view.findViewById(R.id.cb_pron);
        if (!TextUtils.isEmpty(backWordtemp.getWord())) {
            tvWord.setVisibility(View.VISIBLE);
            tvWord.setText(backWordtemp.getWord());
        } else {
            tvWord.setVisibility(View.GONE);
        }
        BackWordWordLitepal.PronunciationBean pronunciationBean = backWordtemp.getPronunciation();
        if (pronunciationBean != null && !TextUtils.isEmpty(pronunciationBean.getPs())) {
            tvPs.setVisibility(View.VISIBLE);
            tvPs.setText("[" + pronunciationBean.getPs() + "]");
        } else {
            tvPs.setVisibility(View.GONE);
        }
        if (pronunciationBean != null && !TextUtils.isEmpty(pronunciationBean.getPron())) {
            cbPron.setVisibility(View.VISIBLE);
            // The page view's tag is null until playbackComplete sets it to true. A null tag means
            // unchecked, and a set tag restores that value.
            if (view.getTag() == null) {
                cbPron.setChecked(false);
            } else {
                cbPron.setChecked((boolean) view.getTag());
            }
            cbPron.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //正在播放则停止，否则播放当前单词发音
                    boolean isStop;
                    // Inside this listener, view is the checkbox, so the tag read here belongs to
                    // the checkbox and not to the page. A null tag counts as stopped.
                    if (view.getTag() == null) {
                        isStop = true;
                    } else {
                        isStop = (boolean) view.getTag();
                    }
                    // On the first click the tag is null, so isStop is true and the word plays,
                    // leaving the box unchecked with tag false. On a second click while audio is
                    // playing, it stops and the box is checked with tag true. If the audio has
                    // already finished, isPlaying is false and the word plays again.
                    if (!isStop && AudioPlayer.getInstance().isPlaying()) {
                        isStop = true;
                        if (mPlayPron != null){
                            mPlayPron.stopPron();
                        }
                    } else {
                        isStop = false;
                        if (mPlayPron != null){
                            mPlayPron.playPron(position);
                        }
                    }
                    cbPron.setChecked(isStop);
                    view.setTag(isStop);
                }
            });
        } else {
            cbPron.setVisibility(View.GONE);
        }

        // The page view is reused, so this check keeps meaning rows from being appended again each
        // time the page is instantiated.
        if (!isShown[position] && !ListUtils.isEmpty(backWordtemp.getMeaning())) {
            for (BackWordWordLitepal.MeaningBean meaningBean : backWordtemp.getMeaning()) {
                BackWordMeaningItemView meaningItemView = new BackWordMeaningItemView(mContext);
                meaningItemView.setMeaning(meaningBean.getPos(), meaningBean.getAcceptation());
                llPager.addView(meaningItemView);
            }
        }
        if (!isShown[position] && !ListUtils.isEmpty(backWordtemp.getExample())) {
            BackWordStudyExampleTitleItemView exampleTitleItem = new BackWordStudyExampleTitleItemView(mContext);
            llPager.addView(exampleTitleItem);
            int length = backWordtemp.getExample().size();
            for (int i = 0; i != length; i++) {
                BackWordStudyExampleItemView exampleItem = new BackWordStudyExampleItemView(mContext);
                BackWordWordLitepal.ExampleBean exampleBean = backWordtemp.getExample().get(i);
                // Examples are numbered from one, giving labels like "1." and "2.".
                exampleItem.setExample(i + 1 + ".", exampleBean.getOrig(), exampleBean.getTrans());
                llPager.addView(exampleItem);
            }
        }
        // The cached view may still have a parent from an earlier instantiation, and
        // ViewGroup.addView throws for a child that already has one, so it is removed first.
        container.removeView(pageList.get(position));
        container.addView(pageList.get(position));

        if (!isShown[position]) {
            isShown[position] = true;
        }
        return pageList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate the
        // pages, which is how the toggle picks up the new tag.
        return POSITION_NONE;
    }

    @Override
    public void playbackComplete() {
        if (mPlayPron != null){
            // Tagging the current page true makes the next instantiateItem set its checkbox
            // checked, which this adapter uses for the stopped state.
            pageList.get(mPlayPron.getCurrenItem()).setTag(true);
            notifyDataSetChanged();
        }
    }
}
