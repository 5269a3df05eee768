/*
 * Result panel shown after an answer: a right or wrong title, the correct answer, optionally the
 * chosen wrong answer, pronunciation lines and a list of meanings. The constructor inflates the
 * layout and caches its views through init. After that, callers fill the panel through the
 * setters. setMeaning builds one BackWordMeaningItemView per meaning entry and appends it to
 * contentLayout.
 */
package com.belvatia.view.backwordchoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.BackWordMeaningItemView;

import java.util.List;

public class BackWordResult extends LinearLayout {

    TextView titile;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    TextView textPinYin1;
    TextView textPinYin2;
    LinearLayout contentLayout;

    public BackWordResult(Context context) {
        this(context, null);
    }

    public BackWordResult(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackWordResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.back_word_choice_result, this);
        contentLayout = findViewById(R.id.content_layout);
        titile = findViewById(R.id.title);
        text1 = findViewById(R.id.text_1);
        text2 = findViewById(R.id.text_2);
        text3 = findViewById(R.id.text_3);
        text4 = findViewById(R.id.text_4);
        textPinYin1 = findViewById(R.id.text_pinyin_1);
        textPinYin2 = findViewById(R.id.text_pinyin_2);

    }

    /**
     * The title text and its green or red color are switched together, so the pair always match.
     */
    public void setTitle(boolean right) {
        if (right) {
            titile.setText(R.string.right);
            titile.setTextColor(getContext().getResources().getColor(R.color.app_green));
        } else {
            titile.setText(R.string.wrong);
            titile.setTextColor(getContext().getResources().getColor(R.color.app_red));
        }
    }

    /**
     * text2 holds the correct answer in both the right and wrong cases; this hides text3 and
     * text4, which setWrong shows.
     */
    public void setRight(String righttext) {
        text2.setText(righttext);
        text3.setVisibility(GONE);
        text4.setVisibility(GONE);
    }

    public void setWrong(String rightAnswer, String wrongAnswer) {
        text2.setText(rightAnswer);
        text4.setText(wrongAnswer);
        text3.setVisibility(VISIBLE);
        text4.setVisibility(VISIBLE);
    }

    public void setPinYin(String pinyin, String yinBiao) {
        textPinYin1.setText(pinyin);
        // The second line keeps its previous text when the value is empty; otherwise it gets
        // brackets, e.g. ab becomes [ab].
        if (!StringUtils.isEmpty(yinBiao)) {
            textPinYin2.setText("[" + yinBiao + "]");
        }
    }

    public void setMeaning(List<BackWordWordLitepal.MeaningBean> meaning) {
        // A null list adds nothing; items are only appended, so rows from earlier calls remain.
        if (meaning != null) {
            for (BackWordWordLitepal.MeaningBean mean : meaning) {
                BackWordMeaningItemView item = new BackWordMeaningItemView(getContext());

                // A 30dp top padding, converted to pixels, separates consecutive meaning rows.
                item.setPadding(0, (int) ScreenUtils.dpToPx(getContext(),30), 0, 0);
                item.setMeaning(mean.getPos(),mean.getAcceptation());
                contentLayout.addView(item);
            }
        }
    }
}
