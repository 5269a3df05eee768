/*
 * Builds a fixed three-page pager. Each page is a CourseProductSingleFragment for one subject, and
 * every page gets the same type and joinedCamp passed in at construction.
 */
package com.belvatia.activity.ui.main.select.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CourseProductPagerAdapter(fm: FragmentManager, private val type: Int, private val joinedCamp: Boolean) : FragmentStatePagerAdapter(fm) {

    // One page per subject: positions 0, 1, 2 map to subjects 1, 2, 3
    override fun getItem(position: Int): Fragment {
        return when(position) {
            1 -> CourseProductSingleFragment.newInstance(2, type, joinedCamp)
            2 -> CourseProductSingleFragment.newInstance(3, type, joinedCamp)
            else -> CourseProductSingleFragment.newInstance(1, type, joinedCamp)
        }
    }

    /**
     * This count must match the branches in getItem. Any other position would fall into else and
     * repeat subject 1.
     */
    override fun getCount(): Int = 3
}
