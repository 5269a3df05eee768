/*
 * The callbacks the key-point presenter drives on its host: show an exercise fragment, show the
 * score result, and set the toolbar title.
 */
package com.belvatia.activity.ui.keypoint.exercise

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.ExerciseView

interface KeyPointView : BaseView {

    fun showResult(score: Int, correctCount: Int, totalCount: Int, logs: List<QLogBean>?)

    fun showFragment(fragment: ExerciseView)

    fun setToolbarTitle(title: String)

}
