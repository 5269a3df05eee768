/*
 * Shows the English course list on a pull-to-refresh page built on QualityCourseSingleFragment.
 * loadData subscribes to englishEdition and englishCourses on the shared view model. The first
 * drives the header label and scroll position, and the second swaps the adapter's items and
 * reveals the header. initView prepares the list and the SpringView header. Pull-to-refresh and
 * the retry button both call loadEnglishData, and results arrive only through those observers.
 */
package com.belvatia.activity.ui.main.quality.endlish

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageAdapter
import com.belvatia.activity.ui.main.quality.single.QualityCourseSingleFragment
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView

class EnglishPageFragment: QualityCourseSingleFragment() {

    /**
     * Null if the view model is absent or the English edition has no value yet.
     */
    override fun getSubjectId(): Int? {
        return viewModel?.englishEdition?.value?.editionId
    }

    override fun loadData() {
        viewModel?.apply {
            englishEdition.observe(this@EnglishPageFragment,
                CurrentEditionObserver(this,this@EnglishPageFragment)
            )
            englishCourses.observe(this@EnglishPageFragment, object : Observer<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>>{
                override fun onChanged(courseItems: ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>?) {
                    requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).apply {
                        // Throws ClassCastException unless the installed adapter is a
                        // CourseListAdapter; requireView throws when no view exists.
                        val courseAdapter = adapter as RecommendPageAdapter.CourseListAdapter
                        courseAdapter.replaceData(courseItems)
                        showHeaderView()
                    }
                }
            })
        }
    }

    override fun initView() {
        setupRecyclerView()
        initSubjectPageVip()
        requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).apply {
            // The header is built from the SpringView's own context, which is the same context
            // that apply's receiver already holds.
            setHeader(FrameAnimationHeader(requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).context))
            setListener(object : SpringView.OnFreshListener{
                override fun onLoadmore() {

                }
                 override fun onRefresh() {
                     viewModel?.loadEnglishData(this@EnglishPageFragment)
                }
            })
        }
        setRetryClickListener(View.OnClickListener {
            // Loading is shown first, then the same fetch that pull-to-refresh starts.
            showContentLoading()
            viewModel?.loadEnglishData(this@EnglishPageFragment)
        })
    }

    /**
     * Constant 3 here, against 1 for Chinese and 2 for math.
     */
    override val selectedEditionIndex: Int
        get() = 3

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
