/*
 * Supplies a fixed set of four pager pages, each a new ScholarGoodsFragment built from its page
 * index, so pages 0 to 3 differ only by that index.
 */
package com.belvatia.activity.ui.main.scholar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvatia.activity.ui.main.scholar.goods.ScholarGoodsFragment

class ScholarPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(i: Int): Fragment {
        return ScholarGoodsFragment.newInstance(i)
    }

    override fun getCount(): Int {
        return 4
    }
}
