package com.belvatia.activity.ui.arithmetic.answer.single

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerContract

/**
 * The single-activity answer page's presenter: the book and the section index come from the page's
 * arguments; the countdown starts once the page shows, and the section's practice when it ends.
 */
class ArithmeticAnswerPresenter(private val context: Context?, private val view: ArithmeticAnswerContract.View) :
    ArithmeticAnswerContract.Presenter {

    private var book: ArithmeticData? = null
    private var index = 0

    override fun start() {
        (view as? Fragment)?.arguments?.let {
            book = it.getParcelable("book")
            index = it.getInt("index")
        }
    }

    override fun inflated() = view.showCountDialog()

    override fun countFinished() {
        book?.let { view.showFragment(it, index) }
    }
}
