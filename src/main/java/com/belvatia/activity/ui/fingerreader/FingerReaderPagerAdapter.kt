/*
 * Supplies a ViewPager with one FingerReaderSingleFragment per page, built from the page list,
 * book id and image root path. Fragments are cached by position so callers can reach the live
 * fragment for a page, and an entry is dropped when the pager destroys that item.
 */
package com.belvatia.activity.ui.fingerreader

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.fingerreader.single.FingerReaderSingleFragment

class FingerReaderPagerAdapter(fm: FragmentManager,
                               private val bookId: String,
                               private val pages: List<FingerReaderPage>,
                               private val imgRootPath: String):
        FragmentStatePagerAdapter(fm) {

    private val fragments = SparseArray<FingerReaderSingleFragment>()

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    fun getFragment(position: Int): FingerReaderSingleFragment {
        // Returns the cached fragment if there is one; otherwise builds a new one from
        // pages[position], which throws if position is outside 0 until pages.size.
        var fragment = fragments[position]
        fragment?.apply {
            return this
        }
        return FingerReaderSingleFragment.newInstance(pages[position], imgRootPath, bookId).also {
            fragments.put(position, it)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        // Removing the entry makes the next getFragment for this position build a new instance.
        fragments.remove(position)
    }

    override fun getCount() = pages.size
}
