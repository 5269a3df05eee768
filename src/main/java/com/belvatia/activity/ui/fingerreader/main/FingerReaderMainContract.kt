/*
 * Defines the contract between the book-list screen and its presenter: the view calls getBookList,
 * and the presenter answers through onBooksLoaded.
 */
package com.belvatia.activity.ui.fingerreader.main

import com.belvatia.activity.data.model.FingerReaderBookData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface FingerReaderMainContract {

    interface Presenter : BasePresenter {

        fun getBookList()

    }

    interface View : BaseView {

        fun onBooksLoaded(list: List<FingerReaderBookData>)

    }

}
