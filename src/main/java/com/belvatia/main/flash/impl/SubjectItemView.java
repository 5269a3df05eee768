/*
 * Lesson row built on BaseFlashItemView that fills in the two hooks it overrides: bindScore
 * chooses between a coin marker and a star rating, and bindBg loads the cover image.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.utils.CommonUtil;
import com.raldeza.models.CardInfo;

/**
 * 单元下的课文
 *
 */
public class SubjectItemView extends BaseFlashItemView implements
        ItemViewInterface {

    public SubjectItemView(Context context) {
        this(context, null);
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    protected void bindScore(HomeItemInfo info, String time, CardInfo card) {
        // With time "今日", card null and has_coin 1, the coin shows and the stars are hidden. With
        // the same time and a card, the coin is hidden and the stars show. Every other case hides
        // the coin and shows stars only when a card exists, their count coming from
        // CommonUtil.calculateStar of the card's score.
        if (TextUtils.equals("今日", time)&&card == null&&info.has_coin == 1) {
            coin.setVisibility(View.VISIBLE);
            viewThreeStar.setVisibility(View.INVISIBLE);
        } else {
            coin.setVisibility(View.INVISIBLE);
            if (card != null) {
                viewThreeStar.setVisibility(View.VISIBLE);
                viewThreeStar.setStarNum(CommonUtil.calculateStar(card.getScore()));
            }else {
                viewThreeStar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void bindBg(HomeItemInfo info, CardInfo card) {
        bg.setDefaultImageResId(R.drawable.hao_bg1);
        bg.setImageUrl(info.cover, HttpUtils.getImageLoader());
        bg.setVisibility(View.VISIBLE);
    }
}
