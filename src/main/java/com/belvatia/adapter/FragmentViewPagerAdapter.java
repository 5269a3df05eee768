/*
 * A fixed list of fragments shown as ViewPager pages. The constructor wires itself in as both the
 * pager's adapter and its page-change listener, so creating it is enough. Page selection is
 * forwarded to an optional listener; scroll events are ignored.
 */
package com.belvatia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pages of fragments in a ViewPager; the adapter sets itself on the pager and tells its listener
 * which page is selected.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int i);
    }

    /**
     * This keeps the caller's list by reference. getCount and getItem read it directly, so its
     * size sets the page count.
     */
    private final List<Fragment> mFragments;
    private OnExtraPageChangeListener mListener;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        super(fragmentManager);
        mFragments = fragments;
        // Setting the adapter and listener here means the pager needs no further setup after
        // construction.
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            mListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
