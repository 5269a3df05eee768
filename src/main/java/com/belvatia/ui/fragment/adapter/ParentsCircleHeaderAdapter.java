/*
 * Feeds a ViewPager header with recommended parents-circle news, one page per item showing an
 * image loaded through a shared Volley image loader and a title. The pager calls getCount, then
 * instantiateItem to build and attach each page, and destroyItem to detach it; the page view
 * itself is the key the pager keeps. Tapping a page opens the news detail screen with that item's
 * fields. addItems and clear change the held list and tell the pager to refresh.
 */
package com.belvatia.ui.fragment.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.response.ParentsCircleNewsRecommendResponse;
import com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentsCircleHeaderAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Holds the list given to the constructor directly, so later changes the caller makes to it
     * show up here; it may be null until addItems creates one.
     */
    public List<ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews> mNews;
    LayoutInflater inflater;
    View.OnClickListener onClickListener;

    public ParentsCircleHeaderAdapter(Context mContext, List<ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews> news){
        this.mContext = mContext;
        this.mNews = news;
        this.inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mNews == null ? 0 : mNews.size();
    }

    public  ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews getItem(int position){
        return mNews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page as its key, so a page matches only its own key
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View headerViewItem = inflater.inflate(R.layout.view_item_parents_circle_header, null);
        NetworkImageView imageView = (NetworkImageView) headerViewItem.findViewById(R.id.iv_header);
        TextView title = (TextView) headerViewItem.findViewById(R.id.tv_header_title);
        imageView.setImageUrl(getItem(position).image, ImageLoaderManager.getInstance().getImageLoader());
        title.setText( getItem(position).rcmdTitle);
        // Each listener captures its own item, so a tap opens the news that was at this position
        // when the page was built.
        headerViewItem.setOnClickListener(getOncClickListener(getItem(position)));
        container.addView(headerViewItem);
        return headerViewItem;
    }


    private View.OnClickListener getOncClickListener(final ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews parentsCircleRecommendNews){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the item's fields under the extra name "news".
                IntentUtil.startActivityWithParams(mContext,ParentsCircleNewsDetailActivity.class,"news",parentsCircleRecommendNews.fields);
            }
        };
    }


    public void addItems(List<ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews> newNews) {
        // A null or empty batch changes nothing and skips the refresh.
        if (ListUtils.isEmpty(newNews)) {
        } else {
            if (mNews == null) {
                mNews = new ArrayList<>();
            }
            mNews.addAll(newNews);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Skips the refresh when there is nothing to remove.
        if (!ListUtils.isEmpty(mNews)) {
            mNews.clear();
            notifyDataSetChanged();
        }
    }
}
