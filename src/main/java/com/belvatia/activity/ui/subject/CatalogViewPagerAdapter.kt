package com.belvatia.activity.ui.subject

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.belvatia.activity.data.model.SubjectCatalog
import com.belvatia.activity.ui.subject.single.SubjectSingleFragment

/**
 * FragmentStatePagerAdapter drops off-screen pages and calls getItem again later, so each call
 * must build a fresh fragment from the list entry.
 */
class CatalogViewPagerAdapter(fm: FragmentManager, private val list: MutableList<SubjectCatalog>): FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return SubjectSingleFragment.newInstance(list[position])
    }

    override fun getCount(): Int {
        return list.size
    }
}
