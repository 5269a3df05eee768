/*
 * Declares the quality tab's presenter lifecycle and URL-preparation calls, plus the view calls
 * that set a grade and load a URL.
 */
package com.belvatia.activity.ui.home.quality

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface QualityContract {
    interface Presenter : BasePresenter {

        fun inflated()

       fun prepareUrl()

        fun stop()
    }

    interface View : BaseView {

        fun setGrade(grade : String)

        fun loadUrl(url: String)

    }
}
