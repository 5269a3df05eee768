/*
 * Result record for one answered question, filled by the manager's getResult and shown by the
 * view; the answers are labels from Extras.ABCD, not option text.
 */
package com.belvatia.ui.activity.backword.model;

import com.belvatia.model.litepal.BackWordWordLitepal;

import java.util.List;

public class BackWordChoiceResultModel {

    /**
     * 是否回答正确
     */
    public boolean rightOrWrong;

    /**
     * 正确选项的标记
     */
    public String rightAnswer;

    /**
     * 在答案正确的情况下为空，在错误的时候为所选选项的标记。
     */
    public String wrongAnswer;

    /**
     * 测试的内容
     */
    public String testWord;

    /**
     * 音标
     */
    public String yinBiao;

    /**
     * 测试内容的中文意思
     */
    public List<BackWordWordLitepal.MeaningBean> meaning;
}
