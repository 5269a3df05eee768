/*
 * Shows the math course list on a pull-to-refresh page built on QualityCourseSingleFragment.
 * loadData watches mathEdition for the header label and scroll position. It also watches
 * mathCourses, whose changes replace the adapter's items and show the header. initView sets up the
 * list, the SpringView's animated header and its refresh listener. Refresh and retry both call
 * loadMathData, and the screen updates only via those observers.
 */
package com.belvatia.activity.ui.main.quality.math

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageAdapter
import com.belvatia.activity.ui.main.quality.single.QualityCourseSingleFragment
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView

class MathPageFragment: QualityCourseSingleFragment() {

    /**
     * Null while the view model or its math edition value is missing.
     */
    override fun getSubjectId(): Int? {
        return viewModel?.mathEdition?.value?.editionId
    }

    override fun loadData() {
        viewModel?.apply {
            mathEdition.observe(this@MathPageFragment, CurrentEditionObserver(this,this@MathPageFragment))
            mathCourses.observe(this@MathPageFragment, object : Observer<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>>{
                override fun onChanged(courseItems: ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>?) {
                    requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).apply {
                        // The adapter must be a CourseListAdapter or the cast throws; requireView
                        // fails if no view is attached.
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
            setHeader(FrameAnimationHeader(requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).context))
            setListener(object : SpringView.OnFreshListener{
                override fun onLoadmore() {

                }

                override fun onRefresh() {
                    viewModel?.loadMathData(this@MathPageFragment)
                }
            })
        }
        setRetryClickListener(View.OnClickListener {
            // Loading is displayed before the math fetch is started again.
            showContentLoading()
            viewModel?.loadMathData(this@MathPageFragment)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Constant 2 for the math page, between Chinese at 1 and English at 3.
     */
    override val selectedEditionIndex: Int
        get() = 2

}
