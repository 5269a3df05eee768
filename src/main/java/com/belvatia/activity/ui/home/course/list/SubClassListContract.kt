/*
 * Defines the two sides of the sub-class list screen. The View receives loaded course and class
 * data, dialog and navigation requests, and teacher-audio state changes. The Presenter receives
 * class-loading requests and user actions such as more, back-to-today, avatar, detail and audio
 * taps.
 */
package com.belvatia.activity.ui.home.course.list

import com.belvatia.activity.data.model.CourseBean
import com.belvatia.activity.data.model.SubClassBean
import com.belvatia.activity.data.model.TeacherBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.home.course.detail.ClassDetailFragment

interface SubClassListContract {
    interface View : BaseView {

        fun onCourseLoaded(course: CourseBean)

        /**
         * Delivers a batch of classes together with a direction value and two index values,
         * matching the direction argument taken by getClasses.
         */
        fun onClassesLoaded(direction: Int, classes: MutableList<SubClassBean>, todayIndex: Int, lastAvailableIndex: Int)

        fun onSubClassScoreUpdated(index: Int)

        fun scrollToToday(position: Int)

        fun onFinishedClassesChanged(course: CourseBean)

        fun showVipDialog()

        /**
         * pop defaults to false, so callers may omit it; showClassIntroduction on the presenter
         * carries the same default.
         */
        fun openBrowser(browser: BrowserFragment, pop: Boolean = false)

        fun openClassDetail(detail: ClassDetailFragment)

        fun showMorePop(choose: Boolean)

        fun showTeacherDialog(teacher: TeacherBean)

        fun setTeacherVoicePlaying()

        fun setTeacherVoiceStop()

        fun setTeacherVoiceLoading()

        fun showBackToToday()

        fun hideBackToToday()

        fun hideShadow()
    }

    interface Presenter : BasePresenter {

        fun getClasses(direction: Int)

        fun onClickMore()

        fun onClickBackToday()

        fun onClickClassDetail(clazz: SubClassBean?)

        fun recoverCourse()

        fun quitCourse()

        fun showClassIntroduction(pop: Boolean = false)

        fun onClickAvatar()

        fun onClickPlayTeacherMp3()

        fun stopAudio()

        fun stop()
    }
}
