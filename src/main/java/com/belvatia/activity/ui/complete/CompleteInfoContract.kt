/*
 * Defines how the grade and textbook-edition screen splits work: the view offers two setups, label
 * setters for the four rows, toggling of the edition rows and navigation home.
 */
package com.belvatia.activity.ui.complete

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.InformationItemView

/**
 * 完善信息
 */
interface CompleteInfoContract {

    interface View: BaseView {

        fun initViewForComplete()

        fun initViewForInfo()

        fun setGrade(grade: String)

        fun setChinese(chinese: String)

        fun setMath(math: String)

        fun setEnglish(english: String)

        fun showEditions(show: Boolean)

        fun applySubmitStatus()

        fun goHome()

    }

    interface Presenter: BasePresenter {

        fun bindGradeEditions(grade: InformationItemView,
                              chinese: InformationItemView,
                              math: InformationItemView,
                              english: InformationItemView)

        /**
         * Gets the four rows' current label texts, in grade, Chinese, math, English order.
         */
        fun submit(grade: String, chinese: String, math: String, english: String)

    }

}
