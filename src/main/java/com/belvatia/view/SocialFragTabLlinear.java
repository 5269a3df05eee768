/*
 * Links two child tabs of this layout to a ViewPager. setViewPager wires each tab's click to its
 * page and registers this view as the pager's listener. Page selection then marks the matching
 * tab, and every pager callback is passed on to the optional listener. setViewPager needs the tabs
 * already inside this layout, because it finds them by id.
 */
package com.belvatia.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatia.activity.R;

/**
 * The parents circle's tab bar over its pager: the recommend tab shows page 0, the new tab page 1,
 * and the selected page's tab is marked selected. Page changes are handed on to the listener
 * given to setOnPageChangeListener.
 */
public class SocialFragTabLlinear extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * A tab's index in this array is its page number.
     */
    private static final int[] TAB_IDS = {R.id.recommend_tab, R.id.new_tab};
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SocialFragTabLlinear(Context context) {
        super(context);
    }

    public SocialFragTabLlinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int page = i;
            View tab = findViewById(TAB_IDS[i]);
            // A tab that is not found is skipped, so its page can only be reached by swiping.
            if (tab != null) {
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click only moves the pager; the tab is marked through the
                        // onPageSelected call that follows.
                        viewPager.setCurrentItem(page);
                    }
                });
            }
        }
        // Marks the current page at once, because onPageSelected fires only on a later change.
        markSelected(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private void markSelected(int page) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            if (tab != null) tab.setSelected(i == page);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        markSelected(position);
        // The tab is marked before the outer listener runs, so that listener already sees the new
        // selection.
        if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
    }
}
