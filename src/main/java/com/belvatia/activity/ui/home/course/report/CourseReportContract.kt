/*
 * The contract between the course report screen and its presenter. The presenter drives the View
 * methods, which set the star, score, per-item rows, video visibility, evaluation button and share
 * actions. The view calls the Presenter methods in response to layout readiness and user taps.
 */
package com.belvatia.activity.ui.home.course.report

import android.os.Bundle
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface CourseReportContract {
    interface View: BaseView {

        fun setStar(star: Int)

        fun setScore(score: Int)

        fun setScoreInfo(list: List<SubclassContentBean>)

        fun showVideo()

        fun hideVideo()

        fun setupEvaluationBtn(hasEvaluated: Boolean)

        fun setDirectShare(clickListener: android.view.View.OnClickListener)

        fun setShareAfterScholarship(star: Int, showScore: Boolean, coinClickListener: android.view.View.OnClickListener, shareClickListener: android.view.View.OnClickListener)

        fun goCorrect(data: Bundle)

        fun onEvaluated()
    }

    interface Presenter: BasePresenter {

        fun inflated()

        /**
         * index is the row's position in the score list, and item is the bean at that position.
         */
        fun onClickCorrect(index: Int, item: SubclassContentBean)

        fun submitEvaluation(star: Int, content: String)

    }
}
