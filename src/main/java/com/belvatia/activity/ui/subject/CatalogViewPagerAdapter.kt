/*
 * Shows one SubjectSingleFragment per SubjectCatalog entry, built from its list position when the
 * pager asks for it. The page count always matches the list size.
 */
package com.belvatia.activity.ui.subject

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvatia.activity.data.model.SubjectCatalog
import com.belvatia.activity.ui.subject.single.SubjectSingleFragment

class CatalogViewPagerAdapter(fm: FragmentManager, private val list: MutableList<SubjectCatalog>): FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return SubjectSingleFragment.newInstance(list[position])
    }

    override fun getCount(): Int {
        return list.size
    }
}
