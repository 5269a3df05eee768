/*
 * Calls the presenter makes into the screen: the pages with their start position, the exercise
 * label and the title.
 */
package com.belvatia.activity.ui.word.learn

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.ui.base.BaseView

interface LearnWordView: BaseView {

    fun showWordList(unitId: Long, words: List<CourseWordBean.Word>, position: Int)

    fun setExerciseText(content: String)

    fun setToolbarTitle(title: String)
}
