/*
 * Supplies the course pager with three CourseSingleFragment pages. Each page is created on demand
 * with its own type, and the fragment last created for each position is kept in a property that
 * only this adapter can set.
 */
package com.belvatia.activity.ui.main.course

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.ui.main.course.single.CourseSingleFragment

class CoursePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var thirdFragment: CourseSingleFragment? = null
        private set
    var firstFragment: CourseSingleFragment? = null
        private set
    var secondFragment: CourseSingleFragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        val fragment = when (position) {
            // Position 0 gets type 2, position 1 gets type 1 and position 2 gets type 3, so the
            // property names do not follow page order.
            0 -> CourseSingleFragment.createWithType(2).also { thirdFragment = it }
            1 -> CourseSingleFragment.createWithType(1).also { firstFragment = it }
            2 -> CourseSingleFragment.createWithType(3).also { secondFragment = it }
            else -> CourseSingleFragment.createWithType(1).also { thirdFragment = it }
        }
        return fragment
    }

    override fun getCount(): Int {
        return 3
    }
}
