/*
 * Serves a fixed list of fragments to a ViewPager as pages. The page at a position is the list's
 * fragment at that index, and the page count is the list's size.
 */
package com.belvatia.ui.fragment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page for each fragment of the list, in the list's order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as passed in, not copied, so page lookups read whatever the caller's list holds when
     * the pager asks.
     */
    private final List<Fragment> fragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
