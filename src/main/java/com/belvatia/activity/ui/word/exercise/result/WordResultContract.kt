/*
 * Defines the view and presenter interfaces for the word-exercise result screen. The presenter
 * fills the view with a star rating, totals, a colored report and the wrong words. It then leaves
 * either to a follow-up exercise or back to the main screen.
 */
package com.belvatia.activity.ui.word.exercise.result

import android.os.Bundle
import android.text.SpannableString

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface WordResultContract {
    interface View: BaseView {
        fun setStar(star: Int)
        fun setTotal(total: String)
        fun setReport(reportSpan: SpannableString)
        fun showWrongWords(words: List<String>)
        fun hideWrongWords()
        /**
         * Takes the bundle built by the presenter; the fragment hands it back as its RESULT_OK
         * fragment result.
         */
        fun enhance(data: Bundle)
        fun dismissToMain()
    }
    interface Presenter: BasePresenter {
        fun inflated()
        fun onClickEnhance()
        fun popToMain()
    }
}
