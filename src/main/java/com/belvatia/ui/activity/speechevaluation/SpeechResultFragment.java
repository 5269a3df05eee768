/*
 * Shows the final score of a speech session. newInstance packs the score, push date, coin flag, id
 * and count into arguments, onCreate reads them back, and onCreateView binds the views and calls
 * showResult. showResult animates the stars for the score, writes the count and average into the
 * label and registers sharing. The close and analysis clicks either finish the host activity or
 * start the evaluation activity.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.ResultStarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class SpeechResultFragment extends BaseFragment {
    private static final String ARG_PARAM = "score";
    private static final String ARG_PARAM_PUSH_DATE = "push_date";
    private static final String ARG_PARAM_HAS_COIN = "has_coin";
    private static final String ARG_PARAM_ID = "id";
    public static final String EXTRA_COUNT = "count";

    private int score;
    private int id;
    private int hasCoin;
    private String pushDate;
    private int count;
    @Bind(R.id.tv_statistics)
    TextView tvStatistics;
    @Bind(R.id.tv_label_count)
    TextView tvLabelCount;
    @Bind(R.id.layout_result_start)
    ResultStarLayout layoutResultStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so a fragment built without newInstance
            // shows a score and count of 0.
            score = getArguments().getInt(ARG_PARAM);
            pushDate = getArguments().getString(ARG_PARAM_PUSH_DATE);
            hasCoin = getArguments().getInt(ARG_PARAM_HAS_COIN);
            id = getArguments().getInt(ARG_PARAM_ID);
            count = getArguments().getInt(EXTRA_COUNT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_speech_result, container, false);
        ButterKnife.bind(this, contentView);
        showResult();
        return contentView;
    }

    public static SpeechResultFragment newInstance(int score, String pushDate, int hasCoin, int id, int count) {
        SpeechResultFragment fragment = new SpeechResultFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, score);
        args.putString(ARG_PARAM_PUSH_DATE, pushDate);
        args.putInt(ARG_PARAM_HAS_COIN, hasCoin);
        args.putInt(ARG_PARAM_ID, id);
        args.putInt(EXTRA_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    private void showResult() {
        // The views must already be bound, which is why this runs from onCreateView after
        // ButterKnife.bind.
        layoutResultStart.starAnimator(score);
        markText(count, score);
        layoutResultStart.share(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flaunt();
            }
        });
    }


    /**
     * 分享学习结果
     */
    private void flaunt() {
        // The share link carries the score and the user name as query parameters, appended by
        // appendParamsForUrl.
        Map<String, String> map = new ArrayMap<>();
        map.put("score", String.valueOf(score));
        map.put("uname", GPUtils.otherusername);

        CommonUtil.thirdPartyShared(mContext, "我在【小学宝】上口语练习得了" + score + "分，你也来试试吧~小学宝，小学同步辅导大师。"
                , "小学宝，小学同步辅导大师。", CommonUtil.getSharedIcon()
                , CommonUtil.appendParamsForUrl("http://share-host.example/share/dev/3.11/resultShare.html", map));
        // Logs an analytics event for each share tap, after the share call returns.
        MobclickAgent.onEvent(mContext, "H_E_WordResultShare");
    }

    @OnClick(R.id.iv_close)
    void close() {
        // Ends the whole hosting activity, not only this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.sl_analysis)
    void analysis() {
        // Starts SpeechEvaluationActivity through its static actionStart with this fragment's
        // context.
        SpeechEvaluationActivity.actionStart(mContext);
    }

    private void markText(int count, int score) {
        // The count and the score are joined into the label text as the number of questions
        // completed and the average.
        tvLabelCount.setText("本次共完成" + count + "道口语评测题目,平均得分" + score + "分");
    }
}
