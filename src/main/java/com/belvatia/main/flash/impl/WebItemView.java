/*
 * Web row built on BaseFlashItemView, whose two overridden hooks show the cover image and hide
 * both scoring marks.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.HomeItemInfo;
import com.raldeza.models.CardInfo;

public class WebItemView extends BaseFlashItemView implements ItemViewInterface {


    public WebItemView(Context context){
        this(context, null);
    }

    public WebItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindBg(HomeItemInfo info, CardInfo card) {
        // hao_bg1 is set as the default image before the cover URL is requested through HttpUtils'
        // image loader.
        bg.setDefaultImageResId(R.drawable.hao_bg1);
        bg.setImageUrl(info.cover, HttpUtils.getImageLoader());
        bg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindScore(HomeItemInfo info, String time, CardInfo card) {
        // Unlike SubjectItemView, the coin and stars stay hidden whatever the time, card or coin
        // flag.
        coin.setVisibility(View.INVISIBLE);
        viewThreeStar.setVisibility(View.INVISIBLE);
    }
}
