/*
 * Pages three course tabs, each a CourseSingleFragment built with a 1-based index.
 */
package com.belvatia.activity.ui.home.course

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvatia.activity.ui.home.course.single.CourseSingleFragment

class CourseHomeAdapter(private val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Position 0 maps to index 1, so the indices passed are 1 to 3.
     */
    override fun getItem(position: Int): Fragment = CourseSingleFragment.newInstance(position + 1)
    override fun getCount(): Int {
        return 3
    }
}
