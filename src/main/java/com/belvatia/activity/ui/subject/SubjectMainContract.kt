package com.belvatia.activity.ui.subject

import android.os.Bundle

import com.belvatia.activity.data.model.SubjectCatalog
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.switchbook.SwitchBookFragment

interface SubjectMainContract {
    interface View: BaseView {
        fun onCatalogLoaded(categories: MutableList<SubjectCatalog>)

        /**
         * The view opens the given fragment for a result. The answer comes back through
         * Presenter.onFragmentResult.
         */
        fun goSwitch(switch: SwitchBookFragment)

        fun setTitle(title: String)

        fun showTab()

        fun hideTab()
    }

    interface Presenter: BasePresenter {
        fun requestSubjectData()

        fun onClickSwitch()

        /**
         * The view forwards every fragment result here unfiltered, so the presenter must check
         * requestCode itself.
         */
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
    }
}
