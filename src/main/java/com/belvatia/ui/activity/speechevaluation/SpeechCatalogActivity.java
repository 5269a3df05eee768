/*
 * Speech-practice catalog: it sets the subject title, reports its tool type, and opens
 * SpeechEvaluationActivity for the chosen class. It opens directly when the class is free, and
 * otherwise only when CommonUtil.judgeVip, given the VIP message and 7, returns true.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.utils.CommonUtil;

/**
 * 口语测试
 */
public class SpeechCatalogActivity extends SpeechCatalogBaseActivity {

    /**
     * getToolName returns this value as the catalog's type.
     */
    public static String TYPE_SPEECH_EVALUATION = "speech_evaluation";

    @Override
    public void setTvBookSubject(TextView tvBookSubject) {
        tvBookSubject.setText("口语练习");
    }


    @Override
    public void onItemClick(String grade, String edition, String unitName, String className, boolean isFree) {
        if (isFree) {
            SpeechEvaluationActivity.actionStart(mContext, grade, edition, unitName, className);
        } else {
            if (CommonUtil.judgeVip(mContext, R.string.vip_message, 7)) {
                SpeechEvaluationActivity.actionStart(mContext, grade, edition, unitName, className);
            }
        }
    }

    @Override
    public String getToolName() {
        return TYPE_SPEECH_EVALUATION;
    }
}
