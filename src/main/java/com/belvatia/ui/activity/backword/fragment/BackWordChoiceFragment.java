/*
 * Shows one multiple-choice question inside a single vertical container. The presenter calls
 * showTopLayout and showFourChoices to add a prompt and up to four answer rows. It then marks
 * chosen rows right or wrong, disables further clicks and adds a result panel through showResult.
 * Every click on an answer row or on the prompt's button goes through JumpClickListener to the
 * presenter, which decides what happened from the view. The prompt is found again by its fixed id,
 * so startAnimation and stopAnimation need showTopLayout to have added it first.
 */
package com.belvatia.ui.activity.backword.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.mvp.fragment.AbsMvpFragment;
import com.belvatia.ui.activity.backword.Extras;
import com.belvatia.ui.activity.backword.model.BackWordChoiceResultModel;
import com.belvatia.ui.activity.backword.presenter.BackWordBaseChoicePresenter;
import com.belvatia.ui.activity.backword.view.BackWordChoiceBaseMvpView;
import com.belvatia.view.backwordchoice.BackWordChoiceItem;
import com.belvatia.view.backwordchoice.BackWordChoiceTop;
import com.belvatia.view.backwordchoice.BackWordResult;

import java.util.ArrayList;

public class BackWordChoiceFragment extends AbsMvpFragment<BackWordBaseChoicePresenter> implements BackWordChoiceBaseMvpView {
    private LinearLayout mContentLayout;
    private CallbackInterface callbackInterface;

    /**
     * Forwards each click unchanged to the presenter, so one listener class serves both the answer
     * rows and the prompt button.
     */
    class JumpClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            getPresenter().onClick(view);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallbackInterface; otherwise this cast throws
        // ClassCastException when the fragment is attached.
        callbackInterface = (CallbackInterface) activity;
    }

    /**
     * Packs the question type, the tested word and the option words into the argument bundle. Both
     * word types must be Serializable for putSerializable.
     */
    public static BackWordChoiceFragment newInstance(int type, BackWordWordLitepal testWord, ArrayList<BackWordWordLitepal> option_words) {
        BackWordChoiceFragment fragment = new BackWordChoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("option_words", option_words);
        args.putSerializable("test_word", testWord);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.back_word_choice_fragment;
    }

    @Override
    protected void bindView(View contentView) {
        mContentLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {

    }

    @Override
    protected void initActions(View contentView) {
        // Each id in Extras.choiceId must already resolve to a view inside contentView here,
        // because the lookup result is used without a null check.
        for (final int id : Extras.choiceId) {
            contentView.findViewById(id).setOnClickListener(new JumpClickListener());
        }
    }

    @Override
    @NonNull
    protected BackWordBaseChoicePresenter createPresenter(Context context) {
        return new BackWordBaseChoicePresenter(context);
    }

    @Override
    public void showTopLayout(int type, BackWordWordLitepal word) {
        BackWordChoiceTop top = new BackWordChoiceTop(getActivity(), type);
        top.setId(R.id.back_word_top_layout);
        // Only the English-to-Chinese and voice prompts get a listener on their button. The
        // Chinese-to-English prompt shows the translation with no button action. Any other type
        // adds nothing, which leaves startAnimation without a view to find.
        switch (type) {
            case Extras.TYPE_ENGLISH_TO_CHINESE:
                top.setText(word.getWord());
                top.getButton().setOnClickListener(new JumpClickListener());
                mContentLayout.addView(top);
                break;
            case Extras.TYPE_CHINESE_TO_ENGLISH:
                top.setText(word.getTranslate());
                mContentLayout.addView(top);
                break;
            case Extras.TYPE_VOICE:
                top.getButton().setOnClickListener(new JumpClickListener());
                mContentLayout.addView(top);
                break;
        }
    }

    @Override
    public void showFourChoices(ArrayList<String> choices) {
        int i = 0;
        int length = choices.size();
        // At most four rows are built; for example, six choices give rows labelled Extras.ABCD[0]
        // to [3], and the last two choices are dropped.
        if(length > 4)length = 4;
        for (; i < length; i++) {
            BackWordChoiceItem item = new BackWordChoiceItem(getActivity());
            item.setText(Extras.ABCD[i], choices.get(i));
            // The first row gets 40 of top padding and the rest get 30; the same value is also
            // stored on the view as a Float tag.
            if(i==0){
                item.setPadding(0,40,0,0);
                item.setTag(40f);
            }else{
                item.setPadding(0,30,0,0);
                item.setTag(30f);
            }
            // Ids come from Extras.choiceId by position, which is how showRightChoice,
            // showWrongChoice and disableOnClickListener find these rows again.
            item.setId(Extras.choiceId.get(i));
            mContentLayout.addView(item);
        }
    }

    @Override
    public void showResult(BackWordChoiceResultModel model) {
        // A null model adds nothing and sends no callback; otherwise the panel is added before the
        // activity is told whether the answer was right.
        if(model != null){
            BackWordResult result = new BackWordResult(getActivity());
            result.setTitle(model.rightOrWrong);
            if(model.rightOrWrong){
                result.setRight(model.rightAnswer);
            }else{
                result.setWrong(model.rightAnswer,model.wrongAnswer);
            }
            result.setPinYin(model.testWord,model.yinBiao);
            result.setMeaning(model.meaning);
            result.setPadding(0, 30, 0, 0);
            mContentLayout.addView(result);
            if(callbackInterface!=null)callbackInterface.resultCallback(model.rightOrWrong);
        }
    }

    @Override
    public void showRightChoice(int id) {
        // The id must belong to one of the rows built by showFourChoices, or the cast fails or
        // setRightOrWrong is called on null.
        BackWordChoiceItem item = (BackWordChoiceItem) getContentView().findViewById(id);
        item.setRightOrWrong(true);
    }

    @Override
    public void showWrongChoice(int id) {
        BackWordChoiceItem item = (BackWordChoiceItem) getContentView().findViewById(id);
        item.setRightOrWrong(false);
    }

    @Override
    public void disableOnClickListener() {
        // Clears the listeners on every view whose id is in Extras.choiceId, so no second answer
        // can be picked after one is judged.
        for (final int id: Extras.choiceId) {
            getContentView().findViewById(id).setOnClickListener(null);
        }
    }

    @Override
    public void startAnimation(){
        BackWordChoiceTop topLayout = (BackWordChoiceTop)mContentLayout.findViewById(R.id.back_word_top_layout);
        // English-to-Chinese switches its button on, voice starts the prompt's animation, and
        // Chinese-to-English has nothing to animate.
        if(topLayout.getType() == Extras.TYPE_ENGLISH_TO_CHINESE) {
            topLayout.setTypeEnglishToChineseButton(true);
        }else if(topLayout.getType() == Extras.TYPE_VOICE){
            topLayout.startAnim();
        }
    }

    @Override
    public void stopAnimation(){
        BackWordChoiceTop topLayout = (BackWordChoiceTop)mContentLayout.findViewById(R.id.back_word_top_layout);
        // Only the English-to-Chinese button is switched back; a voice prompt's animation is not
        // stopped here.
        if(topLayout.getType() == Extras.TYPE_ENGLISH_TO_CHINESE) {
            topLayout.setTypeEnglishToChineseButton(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animation restarts on every resume, so the prompt must already exist by the first
        // resume.
        startAnimation();
    }
}
