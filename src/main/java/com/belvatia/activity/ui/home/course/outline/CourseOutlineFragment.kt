/*
 * Shows a course's outline as a divided list and passes taps to a presenter, which picks the
 * purchase dialog to show. The course id travels in the fragment arguments, and the presenter's
 * start reads it. So start runs right after the presenter is built in onViewCreated, before the
 * first request fires when the enter animation ends. The retry button and the first load both call
 * requestOutline, and every result arrives through onOutlineLoaded.
 */
package com.belvatia.activity.ui.home.course.outline

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseOutlineItem
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_course_outline.*

class CourseOutlineFragment : BaseFragment(),CourseOutlineContract.View{
    private var presenter: CourseOutlineContract.Presenter? = null

    companion object {
        /**
         * Stores the id under "courseId", the key CourseOutlinePresenter.start reads; a fragment
         * built any other way leaves the id at 0.
         */
        fun newInstance(courseId: Int): CourseOutlineFragment {
            val fragment = CourseOutlineFragment()
            val args = Bundle()
            args.putInt("courseId", courseId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun provideLayout(): Int = R.layout.fragment_course_outline

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("课程大纲")
        setRetryClickListener(View.OnClickListener {
            presenter?.requestOutline()
        })
        context?.let {
            rv_outline.layoutManager = LinearLayoutManager(it)
            rv_outline.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(it)
                            .color(ContextCompat.getColor(it, R.color.divider))
                            .size(SizeUtils.dp2px(1f)).build()
            )
        }
        presenter = CourseOutlinePresenter(context,this)
        presenter?.start()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.requestOutline()
    }



    override fun onOutlineLoaded(list: MutableList<CourseOutlineItem>) {
        // Each load builds a new adapter, so a retry replaces the whole list. The click handler
        // ignores which row was tapped, because the dialog depends only on the purchase state the
        // presenter keeps.
        val adapter = CourseOutlineAdapter(list)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
            presenter?.clickItem()
        }
        rv_outline.adapter = adapter
        showContent()
    }

    override fun showCourseNotBought() {
        context?.let {
            AppDialog(it)
                    .setMessage("该课程还未购买")
                    .setLeftButton("取消", null)
                    .setRightButton("去购买") {
                        // The buy button only closes this screen.
                        finish()
                    }
                    .show()
        }
    }

    override fun showCourseBought() {
        context?.let {
            AppDialog(it)
                    .setMessage("请到\"上课\"页上课")
                    .setLeftButton("取消", null)
                    .setRightButton("去上课") {
                        // Returns to HomeFragment on the back stack.
                        popTo(HomeFragment::class.java, false)
                    }
                    .show()
        }
    }

    // Enables the loading, empty, error and content states that the presenter switches between.
    override fun enableMultiStatus(): Boolean = true
}
