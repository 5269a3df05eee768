/*
 * Shows the score page after a word-memorising practice run and saves that run's result.
 * actionStart packs the wrong words, option words, score, word count and unit id into the Intent.
 * onCreate binds the views, then getData reads those extras, then showResult draws the stars and
 * statistics, lists the wrong words as tags, and stores the completion flag and score in the
 * database. The share button, close icon and "exercise again" view use the fields that getData and
 * showResult fill, so those two calls must run first and in that order.
 */
package com.belvatia.ui.activity.backword;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.database.BackWordDbUtils;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.ResultStarLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：背单词练习——成绩页面
 */
public class BackWordResultActivity extends AppBaseActivity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_UNIT_ID = "unit_id";
    public static final String EXTRA_WRONG_LIST = "wrong_list";
    public static final String EXTRA_OPTION_LIST = "option_list";

    @Bind(R.id.tv_statistics)
    TextView tvStatistics;
    @Bind(R.id.tv_label_count)
    TextView tvLabelCount;
    @Bind(R.id.ll_wrong_words)
    LinearLayout llWrongWords;
    @Bind(R.id.tfl_wrong_word)
    TagFlowLayout tflWrongWord;
    @Bind(R.id.layout_result_start)
    ResultStarLayout layoutResultStart;

    private ArrayList<BackWordWordLitepal> wrongList;
    private ArrayList<BackWordWordLitepal> optionList;
    private int score;
    private int starNum;
    private int count;
    private int masterCount;
    private int unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_result);

        ButterKnife.bind(this);

        hideToolbar();
        clearPadding();

        getData();

        showResult();

    }

    /**
     * 启动Activity
     * @param context
     * @param wrongList
     * @param score
     * @param count
     */
    public static void actionStart(Context context, ArrayList<BackWordWordLitepal> wrongList, int score, int count, ArrayList<BackWordWordLitepal> optionList, int unitId) {
        Intent intent = new Intent(context, BackWordResultActivity.class);
        intent.putExtra(EXTRA_WRONG_LIST, wrongList);
        intent.putExtra(EXTRA_OPTION_LIST, optionList);
        intent.putExtra(EXTRA_SCORE, score);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_UNIT_ID, unitId);
        context.startActivity(intent);
    }

    private void getData() {
        wrongList = (ArrayList<BackWordWordLitepal>) getIntent().getSerializableExtra(EXTRA_WRONG_LIST);
        optionList = (ArrayList<BackWordWordLitepal>) getIntent().getSerializableExtra(EXTRA_OPTION_LIST);
        score = getIntent().getIntExtra(EXTRA_SCORE, 0);
        count = getIntent().getIntExtra(EXTRA_COUNT, 0);
        unitId = getIntent().getIntExtra(EXTRA_UNIT_ID, 0);

        // The mastered count is derived rather than passed in: count 10 with 3 wrong words gives
        // 7, and a null wrong list counts as 0 wrong, giving 10.
        masterCount = count - (wrongList == null ? 0 : wrongList.size());
    }

    private void showResult() {
        // starAnimator returns the number of stars it shows for this score, and that number is
        // stored because the share text in flaunt() quotes it.
        starNum = layoutResultStart.starAnimator(score);

        // This works out to the wrong list's size, or 0 when the list is null.
        int wrongCount = count - masterCount;
        markText(count, masterCount, wrongCount);
        layoutResultStart.share(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flaunt();
            }
        });

        //错词列表
        if (wrongCount == 0) {
            llWrongWords.setVisibility(View.GONE);
        } else {
            llWrongWords.setVisibility(View.VISIBLE);
            tflWrongWord.setAdapter(new TagAdapter<BackWordWordLitepal>(wrongList) {
                @Override
                public View getView(FlowLayout parent, int position, BackWordWordLitepal backWordWordLitepal) {
                    TextView textView = new TextView(mContext);
                    // Padding is in raw pixels, while setTextSize(float) takes scaled-pixel units.
                    textView.setPadding(56, 16, 56, 16);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTextSize(20);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.shape_round_solid_gray2);
                    textView.setText(backWordWordLitepal.getWord());
                    return textView;
                }
            });
        }

        //保存本单元背单词练习完成状态
        if (!BackWordDbUtils.getCompleteState(unitId)) {
            BackWordDbUtils.saveCompleteState(unitId, true);
        }

        //保存本次练习成绩
        BackWordDbUtils.saveScore(unitId, score);

        //友盟统计结果数量
        HashMap<String, String> map=new HashMap<>();
        map.put("result", String.valueOf(score));
        // The analytics event carries the score as a string under the key "result".
        MobclickAgent.onEvent(mContext, "H_S_WordResultShow", map);
    }

    private void flaunt() {
        // The share link carries the total, right and wrong counts, the score and the user name as
        // query parameters appended to the page URL.
        Map<String, String> map = new ArrayMap<>();
        map.put("totalNum", String.valueOf(count));
        map.put("rightNum", String.valueOf(masterCount));
        map.put("wrongNum", String.valueOf(count - masterCount));
        map.put("score", String.valueOf(score));
        map.put("uname", GPUtils.otherusername);
        CommonUtil.thirdPartyShared(this,
                "我在【小学宝】上背单词得了" + starNum + "颗星，你也来试试吧~小学宝，小学同步辅导大师。",
                "小学宝，小学同步辅导大师。",
                CommonUtil.getSharedIcon(),
                CommonUtil.appendParamsForUrl("http://share.example/share/dev/3.11/resultShare.html", map));
        MobclickAgent.onEvent(mContext, "H_E_WordResultShare");
    }

    /**
     * 关闭
     */
    @OnClick(R.id.iv_close)
    void close() {
        finish();
    }

    /**
     * 再练一次
     */
    @OnClick(R.id.sl_exercise_again)
    void exerciseAgain() {
        // Starts a new test on only the words answered wrongly, with the stored option list, and
        // finishes this page so that Back does not return to the old score.
        BackWordTestActivity.actionStart(mContext, wrongList, optionList);
        finish();
    }

    private void markText(int count, int masterCount, int wrong) {
        tvLabelCount.setText("本次学习共练习" + count + "个单词");
        tvStatistics.setText("掌握单词：" + masterCount + "个，未掌握单词：" + wrong + "个");
        Spannable spannable = new SpannableString(tvStatistics.getText());
        // 数字位置随位数变化
        int masterLength = String.valueOf(masterCount).length();
        // The text starts with a 5-character label, then the mastered digits, then an 8-character
        // middle part before the wrong count, so the offsets track the digit counts. For 12
        // mastered and 3 wrong, green covers characters 5 to 7, wrongStart is 5+2+8=15, and red
        // covers 15 to 16.
        int wrongStart = 5 + masterLength + 8;
        spannable.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 5 + masterLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), wrongStart, wrongStart + String.valueOf(wrong).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStatistics.setText(spannable);
    }

}
