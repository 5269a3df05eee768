/*
 * Defines the view and presenter pair for the dictation home page. The presenter loads book data
 * and pushes it to refreshUi, and switchBook leads to goSwitch, whose result comes back through
 * onFragmentResult.
 */
package com.belvatia.activity.ui.dictation

import android.os.Bundle

import com.belvatia.activity.data.model.DictationBookData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.switchbook.SwitchBookFragment

/**
 * 听写主页 接口
 */
interface DictationMainContract {
    interface View : BaseView {
        fun refreshUi(bookData: DictationBookData, sectionList: MutableList<DictationMainAdapter.DictationMainSection>?)
        fun goSwitch(fragment: SwitchBookFragment)
    }

    interface Presenter : BasePresenter {

        fun inflated()
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
        fun switchBook()
        /**
         * Gives the id of the book now shown; the view reads it when opening wrong words.
         */
        fun getBookId(): Long
        fun getBookData()
        fun stop()
    }
}
