/*
 * Declares the two sides of the book-switching screen: the presenter loads books and handles grade
 * changes and book taps, while the view builds the grade menu and book list, shows loaded books
 * and closes with a result bundle.
 */
package com.belvatia.activity.ui.switchbook

import android.os.Bundle

import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface SwitchBookContract {
    interface Presenter : BasePresenter {
        fun requestBooks()
        fun onGradeChange(grade: String)
        fun onClickBook(book: SwitchBookData?)
    }

    interface View : BaseView {
        fun initDropMenu(gradeArray: Int, grade: String)
        fun initAdapter(subject: String, grade: String)
        fun onBookLoaded(grade: String, books: List<SwitchBookData>?)
        fun finish(bundle: Bundle)
    }
}
