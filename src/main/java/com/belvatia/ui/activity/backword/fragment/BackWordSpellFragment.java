/*
 * Runs one spelling question: the translation is shown, the keys come from RandomUtils.shuffle of
 * the word, and PasswordView collects the tapped letters against the original word. Each tapped
 * key is marked selected and its position is pushed on stack, so a delete from PasswordView can
 * unselect the most recent key. When PasswordView reports completion, the keyboard stops taking
 * touches and the result panel is filled in. Pronunciation plays through the shared AudioPlayer
 * singleton, with cbPlay checked meaning silent, and the outcome goes to the host activity through
 * CallbackInterface.
 */
package com.belvatia.ui.activity.backword.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.backword.adapter.SpellKeyboardAdapter;
import com.belvatia.ui.activity.backword.utils.BackWordUtils;
import com.belvatia.utils.AudioPlayer;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.RandomUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.BackWordMeaningItemView;
import com.belvatia.view.passwordview.PasswordView;

import java.util.List;
import java.util.Stack;

public class BackWordSpellFragment extends Fragment implements AudioPlayer.AudioPlayerListener {
    private static final String ARG_WORD = "word";
    @Bind(R.id.tv_word)
    TextView tvWord;
    @Bind(R.id.view_password)
    PasswordView viewPassword;
    @Bind(R.id.cb_play)
    CheckBox cbPlay;
    @Bind(R.id.rv_keyboard)
    RecyclerView rvKeyboard;
    @Bind(R.id.ll_result)
    LinearLayout llResult;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right_answer)
    TextView tvRightAnswer;
    @Bind(R.id.tv_result_word)
    TextView tvResultWord;
    @Bind(R.id.tv_pronunciation)
    TextView tvPronunciation;

    private Context mContext;
    private CallbackInterface callbackInterface;

    private BackWordWordLitepal word;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds the adapter positions of the selected keys in tap order; the top matches the last
     * letter appended to PasswordView.
     */
    Stack<Integer> stack = new Stack<>();

    public static BackWordSpellFragment newInstance(BackWordWordLitepal word) {
        BackWordSpellFragment fragment = new BackWordSpellFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_WORD, word);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // The host activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            word = (BackWordWordLitepal)getArguments().getSerializable(ARG_WORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_word_spell, container, false);
        ButterKnife.bind(this, view);

        // word is read from the arguments in onCreate and must be non-null here. The prompt shows
        // the translation, while PasswordView checks input against the word itself.
        tvWord.setText(word.getTranslate());
        viewPassword.setOriginalWord(word.getWord());

        //播放声音控制
        cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means silent: checking stops playback and unchecking replays the word.
                // playbackComplete and onStop both set the box back to checked.
                if (isChecked) {
                    AudioPlayer.getInstance().stop();
                } else {
                    playMp3();
                }
            }
        });

        //乱词
        List<String> list = RandomUtils.shuffle(word.getWord(), 15);

        // Keys are laid out five per row; DividerItemDecoration uses this span count to find the
        // last row.
        rvKeyboard.setLayoutManager(new GridLayoutManager(mContext, 5));
        rvKeyboard.addItemDecoration(new DividerItemDecoration());
        SpellKeyboardAdapter adapter = new SpellKeyboardAdapter(list);
        rvKeyboard.setAdapter(adapter);

        // The listener is kept in a field so that the same instance can be removed once the answer
        // is complete.
        onItemClickListener = getOnItemClickListener();
        rvKeyboard.addOnItemTouchListener(onItemClickListener);

        viewPassword.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void delete(String deleteString) {
                // The key is found by a child index equal to the position pushed earlier, then
                // popped so it can be tapped again. A delete with an empty stack would throw
                // EmptyStackException.
                rvKeyboard.getChildAt(stack.peek()).setSelected(false);
                stack.pop();
            }

            @Override
            public void complete(boolean isRight) {
                // Removing the touch listener freezes the keyboard, so no more letters can be
                // appended once the result shows.
                rvKeyboard.removeOnItemTouchListener(onItemClickListener);
                showResult(isRight);
            }
        });

        // Registers for playbackComplete so the checkbox returns to checked when the sound ends.
        AudioPlayer.getInstance().setListener(this);

        playMp3();

        return view;
    }
    private void playMp3() {
        // Without pronunciation nothing plays. Otherwise the stored pron path is used, unless the
        // word's book is downloaded; in that case the local MP3 path built from the book id and
        // file name replaces it.
        if (word.getPronunciation() == null) {
            return;
        }
        String filePath = word.getPronunciation().getPron();
        if (BackWordUtils.isBookDownload(mContext, word.getBook_id())) {
            filePath = BackWordUtils.getWordMp3Path(mContext, word.getBook_id(), word.getPronunciation().getFilename());
        }
        AudioPlayer.getInstance().play(filePath);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private OnItemClickListener getOnItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Selected keys are ignored, so each key adds at most one letter until a delete
                // unselects it.
                if(!view.isSelected()){
                    String character = (String) baseQuickAdapter.getItem(i);
                    view.setSelected(true);
                    viewPassword.appendWord(character);
                    stack.push(i);
                    LogUtils.e("onItemClick",i);
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("onStart","onStart");
    }

    private void showResult(boolean isRight) {
        llResult.setVisibility(View.VISIBLE);
        // The title text and its colour both follow isRight: green for a right answer, red for a
        // wrong one.
        tvTitle.setText(isRight ? "回答正确" : "回答错误");
        Resources resources = getResources();
        tvTitle.setTextColor(isRight ? resources.getColor(R.color.app_green) : resources.getColor(R.color.app_red));
        tvRightAnswer.setText(word.getWord());
        tvResultWord.setText(word.getWord());
        // The phonetic line is set, wrapped in square brackets, only when a non-empty value
        // exists; otherwise it keeps its layout text.
        if (word.getPronunciation() != null && !StringUtils.isEmpty(word.getPronunciation().getPs())) {
            tvPronunciation.setText("[" + word.getPronunciation().getPs() + "]");
        }
        // One LayoutParams with a top margin of 30 is shared by every meaning row added below;
        // getMeaning must not return null.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 30;
        int length = word.getMeaning().size();
        for (int i = 0; i < length; i++) {
            BackWordWordLitepal.MeaningBean bean = word.getMeaning().get(i);
            BackWordMeaningItemView item = new BackWordMeaningItemView(mContext);
            item.setMeaning(bean.getPos(), bean.getAcceptation());
            llResult.addView(item, lp);
        }
        // The activity hears the outcome only after the panel is filled.
        if (callbackInterface != null) callbackInterface.resultCallback(isRight);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Checking the box stops playback through its listener when the fragment leaves the
        // screen; if the box is already checked, nothing fires.
        cbPlay.setChecked(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        AudioPlayer.getInstance().unSetListener(this);
        // The next question's page has taken the shared player by now (this view goes after its
        // exit animation), so only a finishing test releases it.
        if (getActivity().isFinishing()) {
            AudioPlayer.getInstance().releasePlayer();
        }
    }

    @Override
    public void playbackComplete() {
        // Checking after playback ends keeps the box in step with the player, so the next uncheck
        // replays the word.
        cbPlay.setChecked(true);
    }

    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every key gets 25 of space to its right and below, and items at or past roundCount
            // lose the bottom gap. With 15 items and 5 columns, roundCount is (15/5 - 1) * 5 = 10,
            // so positions 10 to 14 have no bottom space.
            int position = parent.getChildAdapterPosition(view);
            int itemSpace = 25;
            int cloumNum = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            int roundCount = (childCount / cloumNum - 1) * cloumNum;
            outRect.set(0, 0, itemSpace, itemSpace);
            if (position >= roundCount) {
                outRect.bottom = 0;
            }
        }
    }
}
