/*
 * Serves three WrongNoteSingleFragment pages, each built from its page index, the type and the
 * current grade. It caches them so that setGrade can pass a new grade to pages that already exist.
 */
package com.belvatia.activity.ui.wrongnote.detail

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvatia.activity.ui.wrongnote.single.WrongNoteSingleFragment

class WrongNotePagerAdapter(private val type: Int, private var grade: Int, manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    /**
     * Keeps one fragment per page so setGrade can reach pages already built. A slot stays null
     * until getItem or instantiateItem fills it.
     */
    private val fragments = arrayOfNulls<WrongNoteSingleFragment>(3)

    /**
     * The stored grade is used for pages built later, and the pages already cached get setTab.
     */
    fun setGrade(grade: Int) {
        this.grade = grade
        fragments.forEach { it?.setTab(grade) }
    }

    override fun getItem(position: Int): Fragment {
        // Builds a page only once per slot, so later calls return the same fragment.
        if (fragments.getOrNull(position) == null) {
            fragments[position] = WrongNoteSingleFragment.newInstance(position, type, grade)
        }
        return fragments[position]!!
    }

    /**
     * After state restore the base class can hand back a saved fragment without calling getItem,
     * so the slot is refilled here. A fragment of another type leaves the slot null.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        fragments[position] = fragment as? WrongNoteSingleFragment
        return fragment
    }

    /**
     * Matches the three tab entries the activity sets.
     */
    override fun getCount() = 3

}
