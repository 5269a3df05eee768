/*
 * Supplies the knowledge-point pager with three pages, each a new KeyPointSingleFragment.
 */
package com.belvatia.activity.ui.keypoint.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.ui.keypoint.single.KeyPointSingleFragment

class KeyPointPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Position 0 to 2 becomes subject 1 to 3.
     */
    override fun getItem(position: Int): Fragment = KeyPointSingleFragment.newInstance(position+1)

    override fun getCount(): Int = 3
}
