/*
 * Shows one course's sub-class list and header, and passes each tap to a presenter that calls back
 * through the View methods here. The presenter is built and started in onViewCreated, asked for
 * the first page with direction 0 once the enter animation ends, and stopped in onDestroyView. The
 * first page installs a new adapter and, when the presenter implements Paginate.Callback, a
 * Paginate bound to the list; later pages are prepended or appended to that adapter. The more
 * popup, teacher dialog and confirmation dialogs send their button actions back to the presenter.
 */
package com.belvatia.activity.ui.home.course.list

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseBean
import com.belvatia.activity.data.model.SubClassBean
import com.belvatia.activity.data.model.TeacherBean
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.home.course.detail.ClassDetailFragment
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.TeacherInfoDialog
import com.belvatia.activity.widget.paginate.Paginate

import kotlinx.android.synthetic.main.fragment_sub_class_list.*

import org.joda.time.DateTime

class SubClassListFragment : BaseFragment(), SubClassListContract.View {

    companion object {
        /**
         * Serves both as the list's loading trigger threshold and as the smallest index at which
         * the first page scrolls down to today or to the last available class.
         */
        const val PRELOAD_THRESHOLD = 2

        fun newInstance(courseId: Int): SubClassListFragment {
            val fragment = SubClassListFragment()
            val args = Bundle()
            args.putInt("id", courseId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until onViewCreated, and every call goes through ?., so a tap before then does nothing.
     */
    private var presenter: SubClassListContract.Presenter? = null

    private var adapter: SubClassAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Built only on a direction-0 load; its target index is moved when earlier classes are
     * prepended.
     */
    private var paginate: Paginate? = null

    private var morePop: PopupWindow? = null
    /**
     * The choose value that the current morePop was built for; it is null until the popup is first
     * built.
     */
    private var morePopChoose: Boolean? = null
    private var teacherDialog: TeacherInfoDialog? = null

    override fun provideLayout() = R.layout.fragment_sub_class_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRightIv(R.mipmap.ic_toolbar_more)
        setRetryClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Retry reloads with direction 0, so onClassesLoaded builds a new adapter and a
                // new pagination.
                presenter?.getClasses(0)
            }
        })
        layoutManager = LinearLayoutManager(context)
        rv_sub_classes.layoutManager = layoutManager
        rv_sub_classes.itemAnimator = DefaultItemAnimator()

        iv_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                presenter?.onClickAvatar()
            }
        })

        iv_today.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Stopping the current fling first keeps it from carrying the list on after the
                // presenter jumps to today.
                rv_sub_classes.stopScroll()
                presenter?.onClickBackToday()
            }

        })

        // Created once the views exist, but the first page is not requested until
        // onEnterAnimationEnd.
        presenter = SubClassListPresenter(context, this)
        presenter?.start()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.getClasses(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with start() in onViewCreated, so each view creation and destruction starts and
        // stops the presenter once.
        presenter?.stop()
    }

    @SuppressLint("SetTextI18n")
    override fun onCourseLoaded(course: CourseBean) {
        // DateTime.parse throws on a value it cannot read; both dates are shown as month and day
        // only, joined by a dash.
        val start = DateTime.parse(course.getStart()).toString("MM月dd日")
        val end = DateTime.parse(course.getEnd()).toString("MM月dd日")
        tv_time.text = "$start-$end"
        sltv_title.setText(course.getSubject(), course.getTitle())

        // Once the finished count reaches the total, only the total is shown. For example, with 10
        // in total and 4 finished, the finished-status string gets 10 and 4.
        if (course.getFinishedSubclass() >= course.getTotalSubclass()) {
            tv_total_courses.text =
                getString(R.string.course_subclass_list_total_classes, course.getTotalSubclass())
        } else {
            tv_total_courses.text = getString(
                R.string.course_subclass_list_finished_status,
                course.getTotalSubclass(),
                course.getFinishedSubclass()
            )
        }

        ImageLoader.loadAvatar(context, iv_avatar, course.getTeacher()?.image)
        // Made visible only here, after the course data has arrived.
        ll_top.visibility = View.VISIBLE
    }

    override fun onClassesLoaded(
        direction: Int,
        classes: MutableList<SubClassBean>,
        todayIndex: Int,
        lastAvailableIndex: Int
    ) {
        // Direction -1 prepends earlier classes, 0 is a first or reloaded page, and any other
        // value appends later classes.
        when (direction) {
            -1 -> {
                adapter?.addData(0, classes)
                // Prepending shifts every existing position, so pagination is given the new today
                // index from the presenter.
                paginate?.updateTargetIndex(todayIndex)
            }
            0 -> {
                // A new adapter replaces any old one, so a retry drops every page loaded before.
                adapter = SubClassAdapter(classes)
                adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        baseAdapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        val bean = adapter?.getItem(position)
                        presenter?.onClickClassDetail(bean)
                    }
                })
                rv_sub_classes.adapter = adapter
                // Scrolls to today if it is known, else to the last available class, one row above
                // it so the class before stays in view. For example, todayIndex 5 scrolls to 4,
                // todayIndex 1 does not scroll, and todayIndex -1 with lastAvailableIndex 3
                // scrolls to 2.
                if (todayIndex != -1) {
                    if (todayIndex >= PRELOAD_THRESHOLD) {
                        layoutManager?.scrollToPositionWithOffset(todayIndex - 1, 0)
                    }
                } else if (lastAvailableIndex >= PRELOAD_THRESHOLD) {
                    layoutManager?.scrollToPositionWithOffset(lastAvailableIndex - 1, 0)
                }
                (presenter as? Paginate.Callback)?.let {
                    paginate =
                        Paginate.with(rv_sub_classes, it)
                            .setLoadingTriggerThreshold(PRELOAD_THRESHOLD)
                            .setTargetIndex(todayIndex)
                            .build()
                }
            }
            else -> {
                // Later pages go at the end, so positions already in the list keep their indexes.
                adapter?.addData(classes)
            }
        }
    }

    /**
     * Puts the given position at the top edge of the list, with no offset.
     */
    override fun scrollToToday(position: Int) {
        (rv_sub_classes.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
            position,
            0
        )
    }

    override fun showMorePop(choose: Boolean) {
        // The popup is rebuilt whenever the choose value changes, so the label and the
        // delete/recover action follow the current choose value. Otherwise it is reused.
        if (morePop == null || morePopChoose != choose) {
            morePopChoose = choose
            val content =
                LayoutInflater.from(context).inflate(R.layout.layout_sub_class_more_pop, null)
            // When choose is true the layout's own label stays; when it is false the same view is
            // relabelled with the recover text.
            if (!choose) {
                content.findViewById<TextView>(R.id.tv_delete).text = "恢复课程"
            }
            morePop = PopupWindow(
                content,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            morePop?.isTouchable = true
            morePop?.isOutsideTouchable = true
            morePop?.setBackgroundDrawable(
                ColorDrawable(Color.parseColor("#00000000"))
            )
            content.findViewById<TextView>(R.id.tv_desc).setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    morePop?.dismiss()
                    presenter?.showClassIntroduction()
                }
            })
            content.findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    morePop?.dismiss()
                    // choose is captured when the popup is built, and the rebuild rule keeps it
                    // equal to the latest value.
                    if (choose) {
                        showQuitAlert()
                    } else {
                        presenter?.recoverCourse()
                    }
                }
            })
        }
        // Anchored under the first right toolbar icon, shifted left by 80 dp and down by 3 dp.
        morePop?.showAsDropDown(rightFirstIv, -SizeUtils.dp2px(80f), SizeUtils.dp2px(3f))
    }

    private fun showQuitAlert() {
        // Does nothing without a context; only the confirm button asks the presenter to quit the
        // course.
        context?.let {
            AppDialog(it)
                .setMessage("删除课程后，可以在已购课程中找回，确认删除课程吗？")
                .setLeftButton("取消", null)
                .setRightButton("确定", object : View.OnClickListener {
                    override fun onClick(it: View?) {
                        presenter?.quitCourse()
                    }

                }).show()
        }
    }

    override fun showTeacherDialog(teacher: TeacherBean) {
        context?.let {
            // The dialog is built once, with the first teacher passed in, and later calls show
            // that same instance again.
            if (teacherDialog == null) {
                teacherDialog = TeacherInfoDialog(it, teacher)
                teacherDialog?.setOnClickListener(object :
                    TeacherInfoDialog.OnClickListener {
                    override fun onClickVoice() {
                        presenter?.onClickPlayTeacherMp3()
                    }

                    override fun onClickClose() {
                        // Audio is stopped before the dismiss, so playback does not go on after
                        // the dialog closes.
                        presenter?.stopAudio()
                        teacherDialog?.dismiss()
                    }
                })
            }
            teacherDialog?.show()
        }
    }

    override fun setTeacherVoiceLoading() {
        // This setter and the two after it act only while the dialog is showing, so voice updates
        // that arrive after it closes are dropped.
        teacherDialog?.let {
            if (it.isShowing) {
                it.showLoading()
            }
        }
    }

    override fun setTeacherVoicePlaying() {
        teacherDialog?.let {
            if (it.isShowing) {
                it.showVoice(true)
            }
        }
    }

    override fun setTeacherVoiceStop() {
        teacherDialog?.let {
            if (it.isShowing) {
                it.showVoice(false)
            }
        }
    }

    override fun showBackToToday() {
        iv_today?.visibility = View.VISIBLE
    }

    override fun hideBackToToday() {
        iv_today?.visibility = View.GONE
    }

    override fun openBrowser(browser: BrowserFragment, pop: Boolean) {
        // When pop is true the browser opens with startWithPop; otherwise it opens with start.
        if (pop) {
            startWithPop(browser)
        } else {
            start(browser)
        }
    }

    override fun openClassDetail(detail: ClassDetailFragment) {
        start(detail)
    }

    override fun showVipDialog() {
        context?.let {
            AppDialog(it)
                .setMessage("您的会员已经到期，请购买会员或者购买课程后再来上课吧～")
                .setLeftButton("取消", null)
                .setRightButton("去购买", object : View.OnClickListener {
                    override fun onClick(it: View?) {
                        // Passes true, unlike the popup's introduction item, which uses the call
                        // with no argument.
                        presenter?.showClassIntroduction(true)
                    }

                })
                .show()
        }
    }

    override fun onFinishedClassesChanged(course: CourseBean) {
        // Same rule as the header count in onCourseLoaded, run again when the finished count
        // changes.
        if (course.getFinishedSubclass() >= course.getTotalSubclass()) {
            tv_total_courses.text =
                getString(R.string.course_subclass_list_total_classes, course.getTotalSubclass())
        } else {
            tv_total_courses.text = getString(
                R.string.course_subclass_list_finished_status,
                course.getTotalSubclass(),
                course.getFinishedSubclass()
            )
        }
    }

    override fun onSubClassScoreUpdated(index: Int) {
        // Rebinds only that row; the index must match current adapter positions, which shift after
        // a prepend.
        adapter?.notifyItemChanged(index)
    }

    override fun hideShadow() {
        shadow.visibility = View.GONE
    }

    override fun onClickRightIv(view: View) {
        presenter?.onClickMore()
    }

    override fun enableMultiStatus() = true
}
