/*
 * Listening-test catalog: it sets the subject title, reports its tool type, and on an item click
 * opens SlDetailsActivity with grade, edition, unit and class name as extras. Free items open
 * directly. Other items open only when CommonUtil.judgeVip, given the VIP message and 8, returns
 * true.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.content.Intent;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.utils.CommonUtil;

/**
 * 听力测试
 */
public class ListeningTestCatalogActivity extends SpeechCatalogBaseActivity {

    /**
     * getToolName returns this value as the catalog's type.
     */
    public static String TYPE_LISTENING_TEST = "listen_and_write";

    @Override
    public void setTvBookSubject(TextView tvBookSubject) {
        tvBookSubject.setText("听力测试");
    }

    @Override
    public void onItemClick(String grade, String edition, String unitName, String className, boolean isFree) {
        if (isFree) {
            Intent intent = new Intent(mContext, SlDetailsActivity.class);
            intent.putExtra("grade", grade);
            intent.putExtra("edition", edition);
            intent.putExtra("unit_name", unitName);
            intent.putExtra("class_name", className);
            startActivity(intent);
        } else {
            // When judgeVip returns false, nothing is opened from here.
            if (CommonUtil.judgeVip(mContext, R.string.vip_message, 8)) {
                Intent intent = new Intent(mContext, SlDetailsActivity.class);
                intent.putExtra("grade", grade);
                intent.putExtra("edition", edition);
                intent.putExtra("unit_name", unitName);
                intent.putExtra("class_name", className);
                startActivity(intent);
            }
        }
    }

    @Override
    public String getToolName() {
        return TYPE_LISTENING_TEST;
    }
}
