/*
 * Shows one speech-evaluation result: the number, a star rating, a comment picked by score range,
 * and an optional button to claim gold coins. newInstance packs score, push date, coin flag and
 * card id into arguments; onCreate reads them back and onCreateView renders them. onAttach stores
 * the host context, which must implement FragmentCallback; checkAnalysis forwards to it, and the
 * gold button sends a request built by UserApi. onDestroyView drops the callback and unbinds the
 * views, which is why the network callbacks check tvGetGold for null.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.UserApi;
import com.belvatia.http.JsonEXRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DateUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.ToastUtil;
import com.hedgehog.ratingbar.RatingBar;
import com.raldeza.models.CardInfo;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 口语评分结果页面
 */
public class ScoreFragment extends Fragment {


    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM = "score";
    private static final String ARG_PARAM_PUSH_DATE = "push_date";
    private static final String ARG_PARAM_HAS_COIN = "has_coin";
    private static final String ARG_PARAM_ID = "id";

    @Bind(R.id.tv_score)
    TextView tvScore;
    @Bind(R.id.rb_score)
    RatingBar rbScore;
    @Bind(R.id.tv_get_gold)
    TextView tvGetGold;
    @Bind(R.id.tv_check_analysis)
    TextView tvCheckAnalysis;
    @Bind(R.id.tv_comment)
    TextView tvComment;

    private int score;
    private String pushDate;
    private int hasCoin;
    private int id;

    Context mContext;

    FragmentCallback fragmentCallback;

    public ScoreFragment() {
    }


    /**
     * Creates the fragment through arguments rather than constructor fields, so the values survive
     * when the fragment is recreated.
     */
    public static ScoreFragment newInstance(int score, String pushDate, int hasCoin, int id) {
        ScoreFragment fragment = new ScoreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, score);
        args.putString(ARG_PARAM_PUSH_DATE, pushDate);
        args.putInt(ARG_PARAM_HAS_COIN, hasCoin);
        args.putInt(ARG_PARAM_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay 0 or null, and a null pushDate then reaches
        // DateUtils.StringToDate in onCreateView.
        if (getArguments() != null) {
            score = getArguments().getInt(ARG_PARAM);
            pushDate = getArguments().getString(ARG_PARAM_PUSH_DATE);
            hasCoin = getArguments().getInt(ARG_PARAM_HAS_COIN);
            id = getArguments().getInt(ARG_PARAM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score, container, false);
        ButterKnife.bind(this, view);
        // Repeats the cast from onAttach; a host that does not implement FragmentCallback throws
        // ClassCastException here.
        fragmentCallback = (FragmentCallback) mContext;
        tvScore.setText(String.valueOf(score));
        tvComment.setText(getComment(score));
        rbScore.setStar(calculateStar(score));
        // The gold button shows only when the push date is today, hasCoin is 1, and the local
        // CardInfo row for this id exists with isEverCollectedCoin true; if the date test passes
        // but the row test fails, visibility stays as the layout set it.
        if (DateUtils.isSameDay(DateUtils.StringToDate(pushDate, DateUtils.DateStyle.YYYY_MM_DD_HH_MM), new Date()) && hasCoin == 1) {
            List<CardInfo> list = DataSupport.where("cardId = ?", "" + id).find(CardInfo.class);
            if (!ListUtils.isEmpty(list) && list.get(0).isEverCollectedCoin()) {
                tvGetGold.setVisibility(View.VISIBLE);
                // Example: a score of 87 produces text offering 16 coins (see calculateGold).
                tvGetGold.setText("获得" + String.valueOf(score) + "分，领取" + calculateGold() + "金币");
            }
        } else {
            tvGetGold.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Maps 0–100 to 0–5 stars, truncating: 87 → 435 / 100f = 4.35 → 4, and 100 → 5.
     */
    private int calculateStar(int score) {
        return (int) (score * 5 / 100f);
    }

    @OnClick(R.id.tv_get_gold)
    void getGold() {
        fetchGold();
    }

    private int calculateGold() {
        // Integer division comes first: 87 / 10 = 8, times 2 = 16; any score under 10 yields 0.
        return score / 10 * 2;
    }

    private void fetchGold() {
        // Asks the server to credit calculateGold() coins to the current user id.
        JsonEXRequest jsonEXRequest = UserApi.getGold(GPUtils.userId, calculateGold());
        VolleyHttpUtil.executeRequest(mContext, jsonEXRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && tvGetGold != null) {
                    // 'coin' is read as an int (0 if absent). showGetGold receives that value
                    // minus the claimed amount, and the value itself. The button is then hidden so
                    // this view cannot claim twice.
                    int goldCount = response.optInt("coin");
                    CommonUtil.showGetGold(mContext,goldCount-calculateGold(),goldCount, tvGetGold);
                    tvGetGold.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort("领取失败！");
                // On failure the button is shown again so the claim can be retried.
                if (tvGetGold != null) {
                    tvGetGold.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement FragmentCallback, otherwise attaching throws.
        fragmentCallback = (FragmentCallback) context;
    }

    @OnClick(R.id.tv_check_analysis)
    void checkAnalysis() {
        fragmentCallback.showSE();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view; onCreateView sets it again if the view is rebuilt.
        fragmentCallback = null;
        ButterKnife.unbind(this);
    }

    /**
     * Ranges are 0–19, 20–39, 40–59, 60–79, 80–99 and exactly 100; a score outside 0–100 returns
     * an empty string.
     */
    private String getComment(int score){
        String comment = "";

        if(score>=0 && score <= 19){
            comment = "Come on Baby!";
        }else if(score >= 20 && score <= 39){
            comment = "还好不是0分!";
        }else if(score >= 40 && score <= 59){
            comment = "你前生应该是个外国人";
        }else if(score >= 60 && score <= 79){
            comment = "略逊于奥巴马";
        }else if(score >= 80 && score <= 99){
            comment = "奥巴马般的英语水平";
        }else if(score == 100){
            comment = "Perfect！完美！";
        }

        return comment;
    }
}
