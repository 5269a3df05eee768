/*
 * Runs a speaking test as two fragments in one container, switched by show and hide rather than by
 * replacement. onCreate reads either the grade, edition, unit and class extras or a card id with a
 * push date and coin flag, and the id decides which factory builds the question fragment. The
 * fragments call back through FragmentCallback to switch screens and set the title. The first
 * score shown is saved to a CardInfo. On destroy, the speech recording directory is deleted on a
 * background thread.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvatia.GPUtils.GPApplication;
import com.belvatia.activity.R;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.FileUtils;
import com.raldeza.models.CardInfo;

public class SpeechEvaluationActivity extends AppBaseActivity
implements FragmentCallback{

    /**
     * Extra keys; the four-string actionStart fills only grade, edition, unit and class.
     */
    public static final String ARG_PARAM_GRADE = "grade";
    public static final String ARG_PARAM_EDITION = "edition";
    public static final String ARG_PARAM_UNIT = "unit";
    public static final String ARG_PARAM_CLASS = "class";
    public static final String ARG_PARAM_ID = "id";
    public static final String ARG_PARAM_PUSH_DATE = "push_date";
    public static final String ARG_PARAM_HAS_COIN = "has_coin";

    CardInfo cardInfo;

    FragmentManager fragmentManager;
    SpeechEvaluationFragment speechEvaluationFragment;
    SpeechResultFragment resultFragment;

    String grade;
    String edition;
    String unitName;
    String className;
    /**
     * -1 means no card id was passed; showSEFragment picks the id-based fragment only when id >=
     * 0.
     */
    int id = -1;
    String pushDate;
    int hasCoin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means saved fragments are not restored, so the fragments below are built
        // fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_speech_evaluation);

        cardInfo = new CardInfo();

        Intent intent = getIntent();
        // Grade extras take priority, and the id branch is read only when they are absent. With
        // neither, id stays -1 and the strings stay null.
        if(intent.hasExtra(ARG_PARAM_GRADE)){
            grade = intent.getStringExtra(ARG_PARAM_GRADE);
            edition = intent.getStringExtra(ARG_PARAM_EDITION);
            unitName = intent.getStringExtra(ARG_PARAM_UNIT);
            className = intent.getStringExtra(ARG_PARAM_CLASS);
        }else if(intent.hasExtra(ARG_PARAM_ID)){
            id = intent.getIntExtra(ARG_PARAM_ID, -1);
            pushDate = intent.getStringExtra(ARG_PARAM_PUSH_DATE);
            hasCoin = intent.getIntExtra(ARG_PARAM_HAS_COIN, 0);
        }

        fragmentManager = getSupportFragmentManager();

        showSEFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ignores the new intent's extras and restarts the existing question fragment.
        showSE();
    }

    public void showSEFragment(){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first call creates and adds the question fragment; later calls reset(true) the
        // existing one.
        if(speechEvaluationFragment == null){
            if(id >= 0){
                speechEvaluationFragment = SpeechEvaluationFragment.newInstance(id);
            }else {
                speechEvaluationFragment = SpeechEvaluationFragment.newInstance(grade, edition, unitName, className);
            }
            if(!speechEvaluationFragment.isAdded()){
                fragmentTransaction.add(R.id.fl_fragment, speechEvaluationFragment);
            }
        }else {
            speechEvaluationFragment.reset(true);
        }
        switchFragment(speechEvaluationFragment, resultFragment, fragmentTransaction);
        fragmentTransaction.commit();
    }

    public void showScoreFragment(int score, int count){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The result fragment is created once, with the first call's score and count. Later calls
        // only show it again, and saveScoreInfo runs only on that first creation.
        if(resultFragment == null){
            resultFragment = SpeechResultFragment.newInstance(score, pushDate, hasCoin, id, count);
            if(!resultFragment.isAdded()){
                fragmentTransaction.add(R.id.fl_fragment, resultFragment);
            }
            saveScoreInfo(score);
        }
        switchFragment(resultFragment, speechEvaluationFragment, fragmentTransaction);
        fragmentTransaction.commit();
    }

    /**
     * Marks coins as collected and stores the score and card id, which is -1 for grade-based
     * tests. It then saves the card and passes it to TopicAnswerManager.
     */
    private void saveScoreInfo(int score){
        cardInfo.setEverCollectedCoin(true);
        cardInfo.setScore(score);
        cardInfo.setCardId(id);
        cardInfo.save();
        TopicAnswerManager.getInstance().updateCardInfo(cardInfo);
    }

    /**
     * Accepts null for either fragment and only records show and hide; the caller commits the
     * transaction.
     */
    public void switchFragment(Fragment showFragment, Fragment hideFragment, FragmentTransaction fragmentTransaction){
        if(showFragment != null){
            fragmentTransaction.show(showFragment);
        }
        if(hideFragment != null){
            fragmentTransaction.hide(hideFragment);
        }
    }

    @Override
    public void showSE() {
        // Restores the toolbar and padding that showScore removes for the full-screen result.
        showToolbar();
        addPadding();
        showSEFragment();
    }

    @Override
    public void showScore(int score, int count) {
        hideToolbar();
        clearPadding();
        showScoreFragment(score, count);
    }

    @Override
    public void setTitle(int position, int size) {
        // For example, position 3 of size 10 gives 口语测试（3/10）.
        setToolbarTitle("口语测试（" + position + "/" + size + "）");
    }

    public static void actionStart(Context context, String grade, String edition, String unitName, String className){
        Intent intent = new Intent(context, SpeechEvaluationActivity.class);
        intent.putExtra(ARG_PARAM_GRADE, grade);
        intent.putExtra(ARG_PARAM_EDITION, edition);
        intent.putExtra(ARG_PARAM_UNIT, unitName);
        intent.putExtra(ARG_PARAM_CLASS, className);
        context.startActivity(intent);
    }

    public static void actionStart(Context context){
        // Starts without extras, so id stays -1 and the grade fields are null.
        Intent intent = new Intent(context, SpeechEvaluationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Once a result fragment exists, back closes normally. Before that a dialog asks first:
        // continue only dismisses it and exit finishes the activity.
        if(resultFragment != null){
            super.onBackPressed();
        }else {
            createExitDialog();
        }
    }

    private void createExitDialog(){
        DialogFactory.createAppExitDialog(mContext
                , "口语练习还没结束，先完成本次练习吧"
                , "继续练习"
                , "退出"
                , true
                , new DialogFactory.OnBtnClickListener() {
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
        // Deletes the recording directory on a background-priority thread, off the main thread,
        // after super.onDestroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                FileUtils.deleteFile(SpeechUtils.getSpeechRecordDir(GPApplication.getContext()));
            }
        }).start();
    }
}
