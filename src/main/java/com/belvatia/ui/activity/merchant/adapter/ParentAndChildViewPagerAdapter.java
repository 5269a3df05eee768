/*
 * Pages a fixed list of views the caller built. When a page is shown, the view at that position is
 * added to the pager, and when the page is dropped it is removed. Each view serves as its own page
 * key.
 */
package com.belvatia.ui.activity.merchant.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the family-and-education tile block: one ready view per page.
 */
public class ParentAndChildViewPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public ParentAndChildViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
