/*
 * Supplies the player pager's two pages: position 0 gets a new cover fragment and position 1 a new
 * lyric fragment. Page state is kept by FragmentStatePagerAdapter.
 */
package com.belvatia.activity.ui.story.play

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.ui.story.play.fragment.StoryPlayCoverFragment
import com.belvatia.activity.ui.story.play.fragment.StoryPlayLrcFragment

internal class StoryPlayPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment =
        if (position == 0) StoryPlayCoverFragment() else StoryPlayLrcFragment()

    override fun getCount() = 2
}
