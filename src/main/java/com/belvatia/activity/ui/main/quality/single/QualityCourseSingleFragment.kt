/*
 * Base fragment for a page that lists the courses of a single subject. On first appearance it gets
 * the view model, inflates a hidden header, then has the subclass build its views and load data.
 * Subclasses call setupRecyclerView to attach a course adapter carrying that header,
 * initSubjectPageVip to bind the banner image, showHeaderView to reveal the header and
 * finishRefresh to stop the refresh spinner. The view model and header view are shared state, and
 * most helpers return early or do nothing until onFirstAppear has set them. The edition popup
 * reads editions from the view model and writes the confirmed choice back to it.
 */
package com.belvatia.activity.ui.main.quality.single

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.quality.QualityCourseViewModel
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageAdapter
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.popup.CourseEditionPopup
import com.liaoinstan.springview.widget.SpringView

/**
 * 单个学科优质课列表页
 */
abstract class QualityCourseSingleFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so every fragment in that activity shares one instance; it
     * stays null if there is no activity at first appearance.
     */
    protected var viewModel: QualityCourseViewModel? = null

    /**
     * Stays true once set, so an adapter built later for a new RecyclerView gets no header.
     */
    private var headerAdded: Boolean = false
    private var headerView: View? = null

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_quality_course_single
    }

    override fun onFirstAppear() {
        super.onFirstAppear()
        activity?.let { ctx ->
            viewModel = ViewModelProviders.of(ctx)[QualityCourseViewModel::class.java]
        }
        // The header outlives view recreation and starts INVISIBLE until showHeaderView runs.
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.header_quality_course_single, null)
                    .apply { visibility = View.INVISIBLE }
        }
        initView()
        loadData()
    }

    abstract fun initView()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun loadData()

    fun setupRecyclerView() {
        // Throws if called when the fragment has no view.
        val rv = view!!.findViewById<RecyclerView>(R.id.quality_course_page_rlv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        // The layout manager is replaced on every call, but an existing adapter and its items are
        // kept.
        if (rv.adapter == null) {
            val adapter = RecommendPageAdapter.CourseListAdapter(ArrayList())
            if (!headerAdded && headerView != null) {
                adapter.addHeaderView(headerView!!)
                headerView!!.findViewById<TextView>(R.id.switch_course_edition)
                        .setOnClickListener { showCourseEditionPopup(selectedEditionIndex) }
                headerAdded = true
            }
            rv.adapter = adapter
        }
    }

    abstract fun getSubjectId(): Int?

    fun getHeaderView(): View? {
        return headerView
    }

    fun initSubjectPageVip() {
        val viewModel = viewModel ?: return
        // Reads the LiveData at call time: the first image of the first banner, or null if any
        // step is missing.
        val getUrl: () -> String? = {
            viewModel.vipBanners.value?.run {
                firstOrNull()?.images?.firstOrNull()?.image
            }
        }
        val headerView = headerView ?: return
        val imageView = headerView.findViewById<ImageView>(R.id.quality_course_subject_page_vip)
        val url = getUrl()
        // GONE rather than INVISIBLE, so the header takes no space for a missing banner.
        if (url.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            XXBImageLoader.instance.displayImage(imageView.context, url, imageView, ImageLoadScaleType.TYPE_FIT_XY)
            imageView.visibility = View.VISIBLE
        }
        // Repeats the same binding whenever the banner list changes, for as long as this fragment
        // is active.
        viewModel.vipBanners.observe(this, Observer {
            val imageView = headerView.findViewById<ImageView>(R.id.quality_course_subject_page_vip)
            val url = getUrl()
            if (url.isNullOrEmpty()) {
                imageView.visibility = View.GONE
            } else {
                XXBImageLoader.instance.displayImage(imageView.context, url, imageView, ImageLoadScaleType.TYPE_FIT_XY)
                imageView.visibility = View.VISIBLE
            }
        })
        headerView.findViewById<ImageView>(R.id.quality_course_subject_page_vip).setOnClickListener {
            activity?.apply {
                val bannerId = viewModel.vipBanners.value?.firstOrNull()?.id
                // Read at click time; a missing url becomes an empty path.
                val path = viewModel.vipBanners.value?.firstOrNull()?.images?.firstOrNull()?.url ?: ""
                JumpUtils.jumpSpecifyWXMiniProgram(this as BaseActivity, path, bannerId)
            }
        }
    }

    abstract val selectedEditionIndex: Int

    fun scrollToTop() {
        val rv = view?.findViewById<RecyclerView>(R.id.quality_course_page_rlv)
        rv?.layoutManager?.scrollToPosition(0)
        val sv = view?.findViewById<SpringView>(R.id.quality_course_refresh_sv)
        // Starts a refresh after a 10 ms delay, following the jump to the top.
        sv?.callFreshDelay(10)
    }

    fun showHeaderView() {
        headerView?.run {
            // Only INVISIBLE turns VISIBLE, so a header that was set GONE stays GONE.
            if (visibility == View.INVISIBLE) {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns null when there is no view.
     */
    fun finishRefresh(): Unit? {
        return view?.findViewById<SpringView>(R.id.quality_course_refresh_sv)?.onFinishFreshAndLoad()
    }

    fun showCourseEditionPopup(select: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // A null or empty edition list means nothing was fetched, so the user gets a network hint.
        if (viewModel?.courseEditions?.value == null || viewModel?.courseEditions?.value.isNullOrEmpty()) {
            toast("暂无版本信息...请您检查网络后重试")
            return
        }
        // The popup's entries come from the current index and subject.
        val list = viewModel?.selectEditions(select, getSubjectId())
        if (list.isNullOrEmpty()) {
            toast("暂无版本信息...")
            return
        }
        list.let {
            val popup = CourseEditionPopup(activity as BaseActivity, list.toMutableList())
            // The selection reaches the view model only on confirm.
            popup.confirmListener = {
                viewModel?.applyEditionSelection(popup.getSelectedEditions())
            }
            popup.showFromActivity()
        }
    }

}
