/*
 * Runs one quiz question screen. It restores the test word, the option words and the type from the
 * bundle, gets four options from the shared manager, shows them, and plays the word's audio for
 * listening types. A click on a choice is checked against the manager's right index, marked on the
 * view and turned into a result model. Clicks on the audio buttons replay the sound, and the view
 * animates until the player reports that playback is complete.
 */
package com.belvatia.ui.activity.backword.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.mvp.presenter.AbsMvpPresenter;
import com.belvatia.ui.activity.backword.Extras;
import com.belvatia.ui.activity.backword.manager.BackWordBaseChoiceManager;
import com.belvatia.ui.activity.backword.model.BackWordChoiceResultModel;
import com.belvatia.ui.activity.backword.view.BackWordChoiceBaseMvpView;
import com.belvatia.utils.AudioPlayer;

import java.util.ArrayList;

public class BackWordBaseChoicePresenter<V extends BackWordChoiceBaseMvpView> extends AbsMvpPresenter<V> implements AudioPlayer.AudioPlayerListener {

    private BackWordBaseChoiceManager mBackWordBaseChoiceManager;
    private AudioPlayer mAudioPlayer;
    private BackWordWordLitepal testWord;
    private int type;
    private ArrayList<BackWordWordLitepal> optionWords;

    /**
     * Distractor count for the manager singleton, giving three wrong options plus the right one.
     */
    private static final int CHOICE_NUMBER = 3;

    public BackWordBaseChoicePresenter(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle persistentState, Bundle stats) {
        if (persistentState != null) {
            testWord = (BackWordWordLitepal) persistentState.getSerializable("test_word");
            optionWords = (ArrayList<BackWordWordLitepal>)persistentState.getSerializable("option_words");
            type = persistentState.getInt("type");
        }
        init();
    }

    private void init(){
        mBackWordBaseChoiceManager = BackWordBaseChoiceManager.getInstance(CHOICE_NUMBER);
        mAudioPlayer =  AudioPlayer.getInstance();
        mAudioPlayer.setListener(this);
        // Removes the test word from the pool, using equals, so it cannot also be drawn as a wrong
        // option.
        optionWords.remove(testWord);
        if (hasMvpView()){
            getMvpView().showTopLayout(type,testWord);
            // getChoice must run before any answer click, because it sets the right index that
            // onClick compares against.
            ArrayList<String> choices = mBackWordBaseChoiceManager.getChoice(testWord,optionWords,type);
            getMvpView().showFourChoices(choices);
        }
        // Chinese-to-English questions show the word as text and start without sound.
        if (type == Extras.TYPE_ENGLISH_TO_CHINESE || type == Extras.TYPE_VOICE){
            mAudioPlayer.setUri(testWord.getPronunciation().getPron());
            mAudioPlayer.play();
        }
    }

    public void onClick(View view) {
        int clickViewIdInt = view.getId();
        if (Extras.choiceId.contains(clickViewIdInt)) {
            BackWordChoiceResultModel model ;
            // A view's position in Extras.choiceId is its answer position. It is compared directly
            // with the right index, and Extras.ABCD at that position gives its label.
            if ((Extras.choiceId.indexOf(clickViewIdInt)) == mBackWordBaseChoiceManager.getRightChoice()) {
                if (hasMvpView()){
                    getMvpView().showRightChoice(clickViewIdInt);
                }
                model = mBackWordBaseChoiceManager.getResult(testWord, true, Extras.ABCD[Extras.choiceId.indexOf(clickViewIdInt)],null);

            } else {
                if (hasMvpView()){
                    getMvpView().showWrongChoice(clickViewIdInt);
                    getMvpView().showRightChoice(Extras.choiceId.get(mBackWordBaseChoiceManager.getRightChoice()));
                }
                // The right label comes from the stored right index and the wrong label from the
                // clicked position.
                model = mBackWordBaseChoiceManager.getResult(testWord,false,Extras.ABCD[mBackWordBaseChoiceManager.getRightChoice()],Extras.ABCD[Extras.choiceId.indexOf(clickViewIdInt)]);
            }
            if (hasMvpView()){
                // Clicks are disabled after the first answer, so each question is answered once.
                getMvpView().disableOnClickListener();
                getMvpView().showResult(model);
            }
        } else {
            switch (clickViewIdInt) {
                case R.id.type_english_to_chinese_button:
                    mAudioPlayer.play();
                    if (hasMvpView()){
                    getMvpView().startAnimation();
                    }
                    break;
                case R.id.type_voice:
                    mAudioPlayer.play();
                    if (hasMvpView()){
                    getMvpView().startAnimation();
                    }
                    break;
            }
        }
    }

    /**
     * The player calls this when the sound ends, which stops the animation started on play.
     */
    @Override
    public void playbackComplete() {
        if (hasMvpView()){
            getMvpView().stopAnimation();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is a shared singleton, so this presenter detaches itself. The next question's
        // page has taken the player by now (this page goes after its exit animation), so only a
        // finishing test releases it.
        AudioPlayer.getInstance().unSetListener(this);
        if (((Activity) mContext).isFinishing()) {
            AudioPlayer.getInstance().releasePlayer();
        }
    }
}
