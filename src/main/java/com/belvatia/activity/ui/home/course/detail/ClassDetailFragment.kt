/*
 * Shows a class's detail screen as a list of content cards, handing data loading, audio playback
 * and navigation to a presenter that is created and started in onViewCreated. The first load runs
 * on first appearance or on retry. The presenter answers through the View contract: it fills the
 * list, then adds a header with the teacher's voice and avatar and footers for the report and the
 * finished count. Both the header and the footers go through the adapter, so if setCourses has not
 * run yet they are silently skipped. Audio state is shown in the header and in a teacher dialog
 * that is created lazily, and both are reset when the view disappears.
 */
package com.belvatia.activity.ui.home.course.detail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.TeacherBean
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.home.course.answer.CourseAnswerFragment
import com.belvatia.activity.ui.home.course.report.CourseReportFragment
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.dialog.TeacherInfoDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_course_detail.*

import me.yokeyword.fragmentation.anim.FragmentAnimator

class ClassDetailFragment : BaseFragment(), ClassDetailContract.View {

    companion object {

        /**
         * Request code for the report screen; onFragmentResult hands it back to the presenter
         * along with the result.
         */
        const val RC_REPORT = 111

        /**
         * Each factory stores only its own subset of keys, so absent keys fall back to Bundle
         * defaults. This one sets no "trial" or "date", and the two-argument newInstance sets no
         * "isMachine".
         */
        fun pushInstance(classId: Int, isMachine: Boolean):ClassDetailFragment = ClassDetailFragment().apply {
            val bundle = Bundle()
            bundle.putInt("classId", classId)
            bundle.putBoolean("isMachine", isMachine)
            arguments = bundle
        }

        fun newInstance(classId: Int, trail: Boolean) = ClassDetailFragment().apply {
            val bundle = Bundle()
            bundle.putInt("classId", classId)
            bundle.putBoolean("trial", trail)
            arguments = bundle
        }

        fun newInstance(classId: Int, date: String, isMachine: Boolean): ClassDetailFragment = ClassDetailFragment().apply {
            val bundle = Bundle()
            bundle.putInt("classId", classId)
            bundle.putString("date", date)
            bundle.putBoolean("isMachine", isMachine)
            arguments = bundle
        }
    }

    private var presenter: ClassDetailContract.Presenter? = null

    private var adapter: ClassDetailAdapter? = null

    private var head: ClassHeaderInfo? = null
    private var foot: ClassFooterReport? = null
    private var completeFoot: TextView? = null

    private var teacherDialog: TeacherInfoDialog? = null

    override fun enableMultiStatus(): Boolean = true

    override fun provideLayout(): Int = R.layout.fragment_course_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingLayout?.setEmptyImage(R.mipmap.ic_course_empty)
        setRetryClickListener(View.OnClickListener {
            presenter?.inflated()
        })
        rv_course.layoutManager = LinearLayoutManager(context)
        // Colour 0 is fully transparent, so the divider acts as a 5dp gap between cards.
        rv_course.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(0).size(SizeUtils.dp2px(5f)).build())
        presenter = ClassDetailPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    /**
     * Stops playback and resets both indicators, so neither the header nor the dialog still shows
     * playing when the user returns.
     */
    override fun onViewDisappear() {
        super.onViewDisappear()
        presenter?.stopAudio()
        setTeacherVoiceStop()
        setCourseVoiceStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun setCourses(courses: MutableList<SubclassContentBean>, trial: Boolean) {
        // Every call builds a new adapter, and each click passes the raw adapter position to the
        // presenter.
        adapter = ClassDetailAdapter(courses, trial).apply {
            rv_course.adapter = this
            setOnItemClickListener { _, _, position ->
                presenter?.onClickCard(position)
            }
        }
    }

    override fun setTeacherInfo(mp3Len: Int, teacher: TeacherBean?, isFuture: Boolean) {
        // The header is built only once, so later calls with a different length, teacher or future
        // flag leave it unchanged.
        if (head == null) {
            context?.run {
                head = ClassHeaderInfo(this)
                        .setEnable(!isFuture)
                        .setVoiceTime(mp3Len)
                        .setAvatar(teacher?.image ?: "")
                        .setVoiceClickListener(object : ClassHeaderInfo.HeaderInfoClickListener {
                            override fun onClickVoice() {
                                presenter?.onClickPlayCourseMp3()
                            }

                            // Stops any playing audio before the teacher dialog opens.
                            override fun onClickAvatar() {
                                presenter?.stopAudio()
                                showTeacherDialog(teacher)
                            }
                        })
            }
            adapter?.addHeaderView(head)
        }
    }

    override fun setTeacherVoiceLoading() {
        // Updates apply only while the dialog is showing; otherwise the state change is dropped.
        if (teacherDialog?.isShowing == true) {
            teacherDialog?.showLoading()
        }
    }

    override fun setTeacherVoicePlaying() {
        if (teacherDialog?.isShowing == true) {
            teacherDialog?.showVoice(true)
        }
    }

    override fun setTeacherVoiceStop() {
        if (teacherDialog?.isShowing == true) {
            teacherDialog?.showVoice(false)
        }
    }

    override fun setCourseVoiceLoading() {
        head?.showLoading()
    }

    override fun setCourseVoicePlaying() {
        head?.showVoice(true)
    }

    override fun setCourseVoiceStop() {
        head?.showVoice(false)
    }

    override fun setReportCard(needVip: Boolean, trial: Boolean) {
        // Trial classes never get a report footer.
        if (!trial) {
            context?.run {
                if (foot == null) {
                    foot = ClassFooterReport(this).setNeedVip(needVip)
                    foot?.setOnClickListener(View.OnClickListener { presenter?.onClickReport() })
                } else {
                    // Removing the footer and adding it again moves it to the end. The reused
                    // footer keeps the needVip value it was first built with.
                    adapter?.removeFooterView(foot)
                }
                adapter?.addFooterView(foot)
            }
        }
    }

    override fun setCompleteFooter(isMachine: Boolean, finishCount: Int, trial: Boolean) {
        // Machine classes and trial classes get no completion footer.
        if (!isMachine && !trial) {
            context?.run {
                // finishCount is written only when the view is first inflated. For example, a
                // first call with 12 and a later call with 15 still shows 12.
                completeFoot = if (completeFoot == null) {
                    (LayoutInflater.from(this).inflate(R.layout.layout_course_detail_complete_footer,
                            rv_course,
                            false) as TextView)
                            .apply {
                                text = getString(R.string.course_total_finished_students, finishCount)
                            }
                } else {
                    adapter?.removeFooterView(completeFoot)
                    completeFoot
                }
                adapter?.addFooterView(completeFoot)
            }
        }
    }

    override fun notifyAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun goAnswer(answer: CourseAnswerFragment) {
        start(answer)
    }

    override fun showReport(report: CourseReportFragment) {
        startForResult(report, RC_REPORT)
    }

    /**
     * Lets the presenter react to the result of the report screen, matched by RC_REPORT.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    private fun showTeacherDialog(teacher: TeacherBean?) {
        // With no teacher, or once the fragment is detached, the avatar click does nothing beyond
        // the audio stop.
        if (teacher == null || context == null) return
        if (teacherDialog == null) {
            // Created once with the first teacher passed in; later opens reuse this instance.
            teacherDialog = TeacherInfoDialog(context!!, teacher)
                    .apply {
                        setOnClickListener(object : TeacherInfoDialog.OnClickListener {
                            override fun onClickVoice() {
                                presenter?.onClickPlayTeacherMp3()
                            }

                            override fun onClickClose() {
                                presenter?.stopAudio()
                                // Dismiss only hides the dialog, so its instance stays cached for
                                // the next avatar click.
                                teacherDialog?.dismiss()
                            }
                        })
                    }
        }
        teacherDialog?.show()
        // The avatar handler already stopped playback, so this only resets the header's voice
        // indicator.
        setCourseVoiceStop()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator = XXBFragmentAnimator()
}
