/*
 * Shows recommended courses in a pull-to-refresh list whose header carries banners and the
 * featured course. Refreshes are started in code by posting callFresh on the SpringView, on first
 * load and on each subject change; the refresh listener asks the view model to load recommend
 * data. When that data arrives, the adapter's header is rebound and its list is replaced with the
 * single recommend item. initView must install the adapter before any data arrives, because
 * getAdapter casts whatever adapter the RecyclerView holds.
 */
package com.belvatia.activity.ui.main.quality.recommend

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.RecommendCourse
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.quality.QualityCourseViewModel
import com.belvatia.activity.ui.main.quality.single.QualityCourseSingleFragment
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView

class RecommendPageFragment : QualityCourseSingleFragment() {

    override fun loadData() {
        viewModel?.apply {
            // Any change of subject selection triggers a fresh load.
            subjectSelection.observe(this@RecommendPageFragment, Observer {
                // Posting defers callFresh until the SpringView has run its pending layout work.
                requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).post {
                    requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).callFresh()
                }
            })
            recommendData.observe(this@RecommendPageFragment, Observer {
                // Passing null takes the branch that rebuilds the list as well as the header.
                bindBannerEntrances(null)
            })
        }
        // Starts the first refresh once the observers are registered.
        requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).post {
            requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).callFresh()
        }
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).apply {
            layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).context)
            adapter = RecommendPageAdapter(arrayListOf()).apply {
                // The switcher always opens the edition popup with this fragment's fixed
                // selectedEditionIndex.
                editionSwitchListener = {
                    showCourseEditionPopup(selectedEditionIndex)
                }
            }
        }
        requireView().findViewById<SpringView>(R.id.quality_course_refresh_sv).apply {
            setHeader(FrameAnimationHeader(context))
            setListener(object : SpringView.OnFreshListener {
                override fun onRefresh() {
                    // Each pull or callFresh reloads the recommend data, whose observer then
                    // rebinds the adapter.
                    viewModel?.loadRecommendData(this@RecommendPageFragment)
                }

                override fun onLoadmore() {}
            })
        }
        // Retry shows the loading state before reloading, so the error view is replaced while the
        // request runs.
        setRetryClickListener(View.OnClickListener {
            showContentLoading()
            viewModel?.loadRecommendData(this)
        })
    }

    private fun getAdapter(): RecommendPageAdapter {
        // Throws ClassCastException if the adapter is anything other than a RecommendPageAdapter.
        return requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).adapter as RecommendPageAdapter
    }

    private fun bindBannerEntrances(list: ArrayList<BannerEntranceInfoBean.BannerEntrance>?) {
        getAdapter().apply {
            viewModel?.let {
                // The header takes the featured course, banners and VIP banners from the view
                // model's current values, and any of them may be null.
                bindHeader(activity as BaseActivity, requireView().findViewById<RecyclerView>(R.id.quality_course_page_rlv).context, it.recommendData.value?.xbyCourse, it.banners.value, it.vipBanners.value)
                // A non-null list only rebinds the header and leaves the item data untouched.
                if (list == null) {
                    data.clear()
                    // The list always holds exactly one item, the latest recommend data, and this
                    // line throws if that value is null.
                    data.add(it.recommendData.value!!)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returning null means the base class is given no subject id.
     */
    override fun getSubjectId(): Int? = null

    override val selectedEditionIndex: Int = 4

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
