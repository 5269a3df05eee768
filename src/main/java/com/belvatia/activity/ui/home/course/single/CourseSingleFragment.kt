/*
 * Shows one tab of courses as a pull-to-refresh list and passes its events to a
 * CourseSinglePresenter, which answers through the CourseSingleContract.View methods below. The
 * presenter is created and started in onViewCreated, but the list UI sits in a ViewStub that is
 * inflated only in onFirstAppear, so the view callbacks expect that inflation to have happened.
 * Loaded courses fill a CourseAdapter that may carry a PunchView header, and an empty result
 * switches to an empty-state layout. Navigation goes through the grandparent HomeFragment, and a
 * result from the subclass list updates one row's finished count.
 */
package com.belvatia.activity.ui.home.course.single

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubClassWrapper
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.home.course.list.SubClassListFragment
import com.belvatia.activity.ui.record.RecordFragment
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.PunchView
import com.belvatia.activity.widget.ShadowButton
import com.belvatia.activity.widget.refresh.XXBHeader
import com.liaoinstan.springview.widget.SpringView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class CourseSingleFragment : BaseFragment(), CourseSingleContract.View, SpringView.OnFreshListener {

    private var courseAdapter: CourseAdapter? = null
    private var presenter: CourseSingleContract.Presenter? = null
    /**
     * Set only on the first load of type 1. Its presence is what makes notifyItemUpdate shift
     * positions by one.
     */
    private var punchView: PunchView? = null
    /**
     * -1 means no row is recorded, and onFragmentResult skips its update while it holds -1.
     */
    private var clickedIndex: Int = -1

    override fun provideLayout() = R.layout.fragment_course_single

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry from the error state asks the presenter to reload with the refresh header shown.
        setRetryClickListener(View.OnClickListener {
            presenter?.requestCoursesWithRefreshing()
        })
        presenter = CourseSinglePresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        // The stub must be inflated before any lookup of rv_courses or sv_refresh, and the
        // presenter is told only afterwards. If the context is gone, the stub stays inflated but
        // the header, listener and layout manager are not set.
        view!!.findViewById<ViewStub>(R.id.stub_course_single).inflate()
        presenter?.inflated()
        val ctx = context ?: return
        view!!.findViewById<SpringView>(R.id.sv_refresh).setHeader(XXBHeader(ctx))
        view!!.findViewById<SpringView>(R.id.sv_refresh).setListener(this)
        view!!.findViewById<RecyclerView>(R.id.rv_courses).layoutManager = LinearLayoutManager(ctx)
        // Transparent 10dp dividers serve only as spacing between course cards.
        view!!.findViewById<RecyclerView>(R.id.rv_courses).addItemDecoration(HorizontalDividerItemDecoration.Builder(ctx).color(Color.TRANSPARENT).size(SizeUtils.dp2px(10f)).build())
    }

    override fun onViewAppear() {
        super.onViewAppear()
        presenter?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun enableToolbar() = false

    override fun enableMultiStatus() = true

    override fun setPunchState(state: PunchView.STATE) {
        punchView?.setState(state)
    }

    override fun setPunchProgress(finished: Int, total: Int) {
        punchView?.setProgress(finished, total)
    }

    override fun onCoursesLoaded(type: Int, courses: List<SubClassWrapper>) {
        // Only the first call builds the adapter, the header and the click handling. Later calls
        // only notify, so the adapter redraws the list it was built with.
        if (courseAdapter == null) {
            courseAdapter = CourseAdapter(courses)
            view!!.findViewById<RecyclerView>(R.id.rv_courses).adapter = courseAdapter
            // Opening the subclass list needs the grandparent to be a HomeFragment; otherwise the
            // click does nothing.
            courseAdapter?.setOnItemClickListener { _, _, position ->
                courseAdapter?.getItem(position)?.subClass?.course?.getId()?.let {
                    val fragment = SubClassListFragment.newInstance(it)
                    (parentFragment?.parentFragment as? HomeFragment)?.start(fragment)
                }
            }
            // Only type 1 gets the punch header. Its click punches while the state is PUNCH and
            // otherwise opens the record page.
            if (type == 1) {
                context?.let {
                    punchView = PunchView(it)
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    punchView?.layoutParams = params
                    courseAdapter?.addHeaderView(punchView)
                    punchView?.setOnClickListener {
                        if (punchView?.state == PunchView.STATE.PUNCH) {
                            presenter?.punch()
                        } else {
                            goRecord()
                        }
                    }
                }
            }
        } else {
            courseAdapter?.notifyDataSetChanged()
        }
        if (courses.isEmpty()) {
            loadingLayout?.showState(R.layout.layout_course_single_empty)
            // The empty tip uses a label for the tab type, and unknown types fall back to the type
            // 1 label.
            view!!.findViewById<TextView>(R.id.tv_empty)?.text = when (type) {
                1 -> getString(R.string.course_home_empty_tip, "开课中")
                2 -> getString(R.string.course_home_empty_tip, "待开课")
                3 -> getString(R.string.course_home_empty_tip, "已结束")
                else -> getString(R.string.course_home_empty_tip, "开课中")
            }
            // Type 3 hides the select-course button, although the next line still sets its click
            // listener.
            if (type == 3) {
                view!!.findViewById<ShadowButton>(R.id.sb_select_course)?.visibility = View.GONE
            }
            view!!.findViewById<ShadowButton>(R.id.sb_select_course)?.setOnClickListener {
                (parentFragment?.parentFragment as? HomeFragment)?.showSelectCourse()
            }
        } else {
            showContent()
        }
    }

    override fun showRefreshing() {
        // Scrolls to the top first so that the header started by callFresh is on screen.
        view!!.findViewById<RecyclerView>(R.id.rv_courses).layoutManager?.scrollToPosition(0)
        view!!.findViewById<SpringView>(R.id.sv_refresh).callFresh()
    }

    override fun endRefreshing() {
        view!!.findViewById<SpringView>(R.id.sv_refresh).onFinishFreshAndLoad()
    }

    override fun notifyItemUpdate(position: Int) {
        // the punch header, when present, shifts adapter positions by one
        val index = if (punchView != null) {
            position + 1
        } else {
            position
        }
        courseAdapter?.notifyItemChanged(index)
    }

    override fun goRecord() {
        val fragment = RecordFragment()
        (parentFragment?.parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun onRefresh() {
        // Pull-to-refresh reloads through requestCourses, not through the refreshing variant that
        // retry uses.
        presenter?.requestCourses()
    }

    override fun onLoadmore() {

    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == RC_LIST) {
            // Only a null bundle gives -1. A bundle without the key returns getInt's default of 0,
            // which passes the check below.
            val finished = data?.getInt("finished") ?: -1
            if (finished != -1 && clickedIndex != -1) {
                courseAdapter?.getItem(clickedIndex)?.subClass?.course?.setFinishedSubclass(finished)
                courseAdapter?.notifyItemChanged(clickedIndex)
            }
        }
    }

    companion object {

        /**
         * Request code that onFragmentResult matches before it reads the finished count.
         */
        const val RC_LIST = 123

        fun newInstance(type: Int): CourseSingleFragment {
            val fragment = CourseSingleFragment()
            val args = Bundle()
            // Stores the tab type in the arguments under the key type.
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }

    }

}
