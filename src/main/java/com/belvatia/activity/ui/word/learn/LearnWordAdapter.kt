/*
 * Pages through a fixed list of words, creating one single-word learning fragment per position
 * from that list and a shared book id.
 */
package com.belvatia.activity.ui.word.learn

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.word.learn.single.LearnSingleFragment
import com.belvatia.activity.utils.QuestionMapper

class LearnWordAdapter(fm: FragmentManager,
                       private val words: List<ReciteWord>,
                       private val bookId: Long)
    : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Passes position + 1 with words.size, so each page gets a one-based number and the total:
        // the first of 10 words is created as 1 of 10.
        return LearnSingleFragment.newInstance(QuestionMapper.toWord(words[position]), bookId, position + 1, words.size)
    }

    /**
     * The page count tracks the list, so an empty list shows no pages.
     */
    override fun getCount(): Int {
        return words.size
    }
}
