/*
 * Creates a page fragment for each word on demand. Each page gets its word, the unitId, its
 * 1-based number and the total count. Off-screen fragments are destroyed, and their saved state is
 * kept.
 */
package com.belvatia.activity.ui.word.learn

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.ui.word.learn.single.LearnSingleFragment

class WordPagerAdapter(fm: FragmentManager, private val words: List<CourseWordBean.Word>, private val unitId: Long)
    : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // position + 1 makes the first page number 1 of n.
        return LearnSingleFragment.newInstance(words[position], unitId, position + 1, words.size)
    }

    override fun getCount() = words.size
}
