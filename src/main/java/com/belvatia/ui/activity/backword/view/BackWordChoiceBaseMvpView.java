/*
 * Screen contract that the presenter drives. It calls showTopLayout and showFourChoices when the
 * question opens. After an answer it calls showRightChoice, and also showWrongChoice for a wrong
 * pick, both with clicked view ids, then disableOnClickListener and showResult. startAnimation and
 * stopAnimation bracket audio playback.
 */
package com.belvatia.ui.activity.backword.view;

import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.mvp.view.MvpView;
import com.belvatia.ui.activity.backword.model.BackWordChoiceResultModel;

import java.util.ArrayList;

public interface BackWordChoiceBaseMvpView extends MvpView{

    void showTopLayout(int type,BackWordWordLitepal testWord);

    void startAnimation();

    void stopAnimation();

    /**
     * 显示所有的选择的选项
     * @param choiceList
     *          提供与控件对应的内容
     */
    void showFourChoices(ArrayList<String> choiceList);

    /**
     * 禁用所有的OnClickListener
     */
    void disableOnClickListener();

    /**
     * 显示用户正确答案的位置
     * @param rightChoiceId
     *              显示正确选项的控件ID
     *
     */
    void showRightChoice(int rightChoiceId);

    /**
     * 显示用户点击错误选项的位置
     * @param wrongChoiceId
     *              显示错误选项的哪一控件ID
     */
    void showWrongChoice(int wrongChoiceId);

    void showResult(BackWordChoiceResultModel backWordChoiceResultModel);
}
