/*
 * Pages a fixed list of ready-built PosterView objects through a ViewPager, using each view as its
 * own item key and passing the primary page index to the currentBack callback.
 */
package com.belvatia.activity.ui.admissionspartner

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

class PosterAdapter(private val list: ArrayList<PosterView>) : PagerAdapter() {

    var currentBack: (Int) -> Unit = {}

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as PosterView)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val key = position % list.size
        val posterView = list[key]
        container.addView(posterView)
        return posterView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // Runs before super each time the pager sets its primary page, which can repeat for the
        // same position.
        currentBack.invoke(position)
        super.setPrimaryItem(container, position, `object`)
    }
}
