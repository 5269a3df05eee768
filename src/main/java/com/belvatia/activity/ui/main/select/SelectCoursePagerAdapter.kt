/*
 * Supplies a fixed three-page pager with one SelectCourseSingleFragment per subject list (chinese,
 * math, english), each built from the lists given at construction.
 */
package com.belvatia.activity.ui.main.select

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.ui.main.select.single.SelectCourseSingleAdapter
import com.belvatia.activity.ui.main.select.single.SelectCourseSingleFragment

class SelectCoursePagerAdapter(
    fm: FragmentManager,
    private var chineseItems: ArrayList<SelectCourseSingleAdapter.Item>,
    private var mathItems: ArrayList<SelectCourseSingleAdapter.Item>,
    private var englishItems: ArrayList<SelectCourseSingleAdapter.Item>
) : FragmentStatePagerAdapter(fm) {

    /**
     * Positions 0 to 2 map to the chinese, math and english lists, passing position plus one as
     * the first argument; any other position falls back to the chinese page, though getCount keeps
     * positions within 0 to 2.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SelectCourseSingleFragment.newInstance(1, chineseItems)
            1 -> SelectCourseSingleFragment.newInstance(2, mathItems)
            2 -> SelectCourseSingleFragment.newInstance(3, englishItems)
            else -> SelectCourseSingleFragment.newInstance(1, chineseItems)
        }
    }

    override fun getCount(): Int = 3

    // Always recreate pages when the data set changes
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
