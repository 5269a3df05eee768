/*
 * Declares the view and presenter pair for the class detail screen. The view exposes setters for
 * the title, course list, completion footer, teacher info and report card, plus loading, playing
 * and stopped states for two audio sources. The presenter receives clicks, fragment results and
 * stop requests.
 */
package com.belvatia.activity.ui.home.course.detail

import android.os.Bundle

import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.TeacherBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.home.course.answer.CourseAnswerFragment
import com.belvatia.activity.ui.home.course.report.ReportView

interface ClassDetailContract {
    /**
     * Extends ReportView, so an implementation must also supply that interface's members. Each
     * audio source has three state calls, letting the presenter move an indicator between loading,
     * playing and stopped.
     */
    interface View : ReportView {
        fun setTitle(title: String)
        fun setTeacherVoiceStop()
        fun setTeacherVoicePlaying()
        fun setTeacherVoiceLoading()
        fun setCourseVoiceStop()
        fun setCourseVoicePlaying()
        fun setCourseVoiceLoading()
        fun setCourses(courses: MutableList<SubclassContentBean>, trial: Boolean)
        fun setCompleteFooter(isMachine: Boolean, finishCount: Int, trial: Boolean)
        fun setTeacherInfo(mp3Len: Int, teacher: TeacherBean?, isFuture: Boolean)
        fun setReportCard(needVip: Boolean, trial: Boolean)
        fun notifyAdapter()
        fun goAnswer(answer: CourseAnswerFragment)
    }

    /**
     * onClickCard takes a list position rather than an item. onFragmentResult carries the request
     * code, result code and an optional Bundle of a returning fragment.
     */
    interface Presenter : BasePresenter {
        fun getDetail()
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
        fun onClickPlayTeacherMp3()
        fun onClickPlayCourseMp3()
        fun onClickCard(position: Int)
        fun onClickReport()
        fun inflated()
        fun stopAudio()
        fun stop()
    }
}
