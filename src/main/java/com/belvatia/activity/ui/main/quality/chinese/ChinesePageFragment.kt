/*
 * Shows the Chinese course list on a pull-to-refresh page built on QualityCourseSingleFragment.
 * loadData registers two observers on the shared view model. Edition changes update the header
 * label and scroll to the top, and course changes replace the list data and show the header.
 * initView sets up the list and a SpringView whose refresh, like the retry button, calls
 * loadChineseData again. The page reacts to new data only through those two observers.
 */
package com.belvatia.activity.ui.main.quality.chinese

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageAdapter
import com.belvatia.activity.ui.main.quality.single.QualityCourseSingleFragment
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView

class ChinesePageFragment: QualityCourseSingleFragment() {

    /**
     * Fixed at 1 for this page; the math and English pages return 2 and 3.
     */
    override val selectedEditionIndex: Int
        get() = 1

    /**
     * Null when the view model is missing or no edition value has been posted yet.
     */
    override fun getSubjectId(): Int? {
        return viewModel?.chineseEdition?.value?.editionId
    }

    override fun loadData() {
        viewModel?.apply {
            chineseEdition.observe(this@ChinesePageFragment, CurrentEditionObserver(this,this@ChinesePageFragment))
            chineseCourses.observe(this@ChinesePageFragment, object : Observer<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>>{
                override fun onChanged(courseItems: ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>?) {
                    requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).apply {
                        // The cast requires the list's adapter to be a CourseListAdapter, or it
                        // throws ClassCastException; requireView also throws if this fires while
                        // the fragment has no view.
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
                    viewModel?.loadChineseData(this@ChinesePageFragment)
                }
            })
        }
        setRetryClickListener(View.OnClickListener {
            // The loading state is shown before the fetch starts so it stays visible while results
            // are pending.
            showContentLoading()
            viewModel?.loadChineseData(this@ChinesePageFragment)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
