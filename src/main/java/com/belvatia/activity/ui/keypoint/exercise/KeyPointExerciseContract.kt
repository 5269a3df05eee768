/*
 * Defines both sides of the key-point exercise screen: the presenter loads questions and handles
 * pause and stop, while the view shows each question fragment, the result screen and a title.
 */
package com.belvatia.activity.ui.keypoint.exercise

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IExerciseBehavior
import com.belvatia.activity.ui.subject.result.SubjectResultFragment

interface KeyPointExerciseContract {

    interface View : BaseView {

        fun showFragment(fragment: IExerciseBehavior)

        fun showResult(result: SubjectResultFragment)

        fun setTitle(title: String)

    }

    interface Presenter : BasePresenter {

        fun requestQuestions()

        fun pause()

        fun stop()

    }
}
