/*
 * Contract for the add-book screen. The presenter loads books for a grade and adds the one the
 * user picks, then calls back the view.
 */
package com.belvatia.activity.ui.fingerreader.addbook

import com.belvatia.activity.data.model.FingerReaderBookData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface FingerReaderAddContract {

    interface View : BaseView {
        fun setGrade(grade: String, grades: Array<String>)
        fun onBooksLoaded(list: List<FingerReaderBookData>)
        /**
         * position is the list index of the added book, so the view can drop that row.
         */
        fun onBookAddSuccess(position: Int)
    }

    interface Presenter : BasePresenter {
        //请求课本列表
        fun requestBooks()

        //切换年级
        fun onSelectGrade(grade: Int)

        fun onClickBook(book: FingerReaderBookData?, position: Int)
    }
}
