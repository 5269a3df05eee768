/*
 * The view side of the grade screen, which receives the grade names to display.
 */
package com.belvatia.activity.ui.guide.grade

import com.belvatia.activity.ui.base.BaseView

interface GradeView: BaseView {
    fun showGrades(grades: List<String>)
}
