/*
 * Links the exercise screen to its presenter. The presenter loads the questions, then hands back a
 * fragment to display, the score figures for the result, or a title. The view asks it to stop
 * audio or stop entirely.
 */
package com.belvatia.activity.ui.subject.exercise

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IExerciseBehavior

interface SubjectExerciseContract {
    interface View: BaseView {
        fun showFragment(fragment: IExerciseBehavior)

        fun showResult(score: Int, total: Int, rightCount: Int, qLogList: MutableList<QLogBean>?)

        fun setTitle(title: String)
    }

    interface Presenter: BasePresenter {
        fun getSubjectQuestions()

        fun stopAudio()

        fun stop()
    }
}
