/*
 * Supplies one FingerReaderSingleFragment per page to a ViewPager and caches the live fragments in
 * a SparseArray keyed by position, so callers can reach the fragment on screen. getItem builds a
 * fragment on demand. instantiateItem records whichever fragment the base class returns, whether
 * new or restored. destroyItem drops the entry. Page count and page lookup read the list given at
 * construction.
 */
package com.belvatia.activity.ui.fingerreader.stage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.fingerreader.stage.single.FingerReaderSingleFragment

class FingerReaderStageAdapter(fm: FragmentManager, bookId: String,
                               list: List<FingerReaderPage>, private var imgRootPath: String)
    : FragmentStatePagerAdapter(fm) {

    private var list: List<FingerReaderPage>? = list
    private var bookId: String = ""

    /**
     * Position-to-fragment cache, filled by getItem and instantiateItem and emptied by
     * destroyItem.
     */
    private val map: SparseArray<FingerReaderSingleFragment> = SparseArray()

    init {
        this.bookId = bookId
    }

    override fun getItem(position: Int): Fragment {
        // Reuses a cached fragment so the same page keeps one instance while it stays attached.
        var single = map.get(position)
        if (single == null) {
            single = FingerReaderSingleFragment.newInstance(list?.get(position), imgRootPath, bookId)
            map.put(position, single)
        }
        return single
    }

    override fun getCount(): Int {
        // A null list yields zero pages.
        return list?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        // The base class can hand back a fragment restored from saved state without calling
        // getItem, so recording it here keeps the cache in step with what is attached.
        if (item is FingerReaderSingleFragment) {
            map.put(position, item)
        }
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        // Removed after the base class detaches it, so the cache never holds a destroyed fragment.
        map.remove(position)
    }

    fun getFragment(position: Int): FingerReaderSingleFragment {
        // Only positions whose fragment was created or restored by instantiateItem and not yet
        // destroyed have an entry here.
        return map[position]
    }

    fun getPage(position: Int): FingerReaderPage? {
        return list?.get(position)
    }
}
