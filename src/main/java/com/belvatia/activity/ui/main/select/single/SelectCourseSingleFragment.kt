/*
 * Shows one subject's course list from items handed in through newInstance's arguments. It wires
 * the adapter's more button to the course list screen and row taps to ItemClickListener. A scroll
 * listener sums vertical offsets to show a top shadow once the list has moved. That sum is saved
 * with the instance state and read back when the view state is restored.
 */
package com.belvatia.activity.ui.main.select.single

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.select.list.CourseProductListActivity
import java.util.ArrayList
import kotlin.math.abs

class SelectCourseSingleFragment : BaseFragment() {

    companion object {

        fun newInstance(subject: Int, items: ArrayList<SelectCourseSingleAdapter.Item>) = SelectCourseSingleFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt("subject", subject)
                    putParcelableArrayList("items", items)
                }
            }

    }

    override fun provideLayout(): Int = R.layout.fragment_select_course_single

    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Running sum of dy. A magnitude above 5 shows the shadow, e.g. scrolling down 8 then up 4
         * leaves 4 and hides it.
         */
        var scrollY = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            scrollY += dy

            if (abs(scrollY) > 5) {
                requireView().findViewById<View>(R.id.topShadow).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.topShadow).visibility = View.GONE
            }
        }

    }

    private val scrollListener = ScrollListener()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("offsetY", scrollListener.scrollY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.courseRv).layoutManager = LinearLayoutManager(context)

        // Removing first keeps the same listener from being added twice to one RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.courseRv).removeOnScrollListener(scrollListener)
        requireView().findViewById<RecyclerView>(R.id.courseRv).addOnScrollListener(scrollListener)

        // The subject defaults to 1 when absent. Without items no adapter is set and the list
        // stays empty.
        val subject = arguments?.getInt("subject", 1) ?: 1
        val items = arguments?.getParcelableArrayList<SelectCourseSingleAdapter.Item>("items")

        items?.let {
            val adapter = SelectCourseSingleAdapter(
                it, subject, object : SelectCourseSingleAdapter.MoreClickListener {
                    override fun onMoreClick(classify: Int, title: String, subject: Int, joinedCamp: Boolean) {
                        CourseProductListActivity.start(context, classify, title, joinedCamp, subject)
                    }
                }
            )
            adapter.onItemClickListener = ItemClickListener(adapter, this, subject)

            requireView().findViewById<RecyclerView>(R.id.courseRv).adapter = adapter
        }


    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Keeps the current sum when there is no saved state. The restored value affects the
        // shadow only at the next scroll event.
        scrollListener.scrollY = savedInstanceState?.getInt("offsetY") ?: scrollListener.scrollY
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
