/*
 * Pairs the arithmetic main screen with its presenter: the presenter loads the book and handles
 * clicks and returned results, while the view shows the data and opens the fragments the presenter
 * builds.
 */
package com.belvatia.activity.ui.arithmetic

import android.os.Bundle
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerFragment
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.switchbook.SwitchBookFragment

interface ArithmeticMainContract {

    interface View : BaseView {
        fun onBookLoaded(data: ArithmeticData)
        fun goSwitch(fragment: SwitchBookFragment)
        fun goAnswer(answer: ArithmeticAnswerFragment)
        fun goSkill(skill: ArithmeticSkillFragment)
        fun onSectionStarChanged()
    }

    interface Presenter : BasePresenter {
        fun requestBook()
        fun onClickClass(index: Int)
        fun onClickSwitch()
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
        /**
         * The fragment calls this from onDestroyView.
         */
        fun stop()
    }
}
