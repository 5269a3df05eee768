/*
 * Pairs the word recitation main screen's view with its presenter. The presenter loads, downloads,
 * deletes and switches the book, and handles unit taps and results from child screens. The view
 * updates the header, download progress and wrong-word count, and opens the switch-book or
 * word-select fragments the presenter builds.
 */
package com.belvatia.activity.ui.word

import android.os.Bundle

import com.belvatia.activity.data.model.ReciteWordBean
import com.belvatia.activity.data.model.ReciteWordUnit
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.ui.word.select.SelectWordFragment

interface WordMainContract {

    interface View : BaseView {

        fun onBookLoaded(book: ReciteWordBean, wrongCount: Long, needUpdate: Boolean)

        fun onWrongCountChanged(wrongCount: Long)

        fun setDownloadProgress(progress: Int)

        fun downloadError()

        fun downloadFinished()

        fun deleteComplete()

        fun onUnitStarChanged()

        fun goSwitch(switch: SwitchBookFragment)

        fun goSelect(select: SelectWordFragment)

    }

    interface Presenter : BasePresenter {

        fun getBookDetail()

        fun download()

        fun selectUnit(index: Int, unit: ReciteWordUnit?)

        fun showWrongWords()

        fun switchBook()

        fun deleteBook()

        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)

        fun onResume()

        fun stop()

    }

}
