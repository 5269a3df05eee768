/*
 * A slider page for the parents-circle header. setData stores one recommended news item. getView
 * inflates a fresh header layout, writes that item's title into the text view and hands the layout
 * and its network image view to the base class's bindEventAndShow.
 */
package com.belvatia.view.infiniteviewpager.slideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.model.response.ParentsCircleNewsRecommendResponse;

public class ParentsCircleHeaderSliderView extends BaseSliderView {

    String title;
    ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews recommendNews;
    Context mContext;

    public ParentsCircleHeaderSliderView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_parents_circle_header, null);
        NetworkImageView target = (NetworkImageView) v.findViewById(R.id.iv_header);
        TextView tv = (TextView) v.findViewById(R.id.tv_header_title);
        // setData must run before getView, since a null recommendNews fails here.
        tv.setText(recommendNews.rcmdTitle);
        bindEventAndShow(v, target);
        return v;
    }

    public void setData(ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews recommendNews) {
        this.recommendNews = recommendNews;
    }
}
