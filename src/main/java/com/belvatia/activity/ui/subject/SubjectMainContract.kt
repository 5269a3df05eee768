package com.belvatia.activity.ui.subject

import com.belvatia.activity.data.model.SubjectClassWrapper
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

    /** The subject page's presenter (SubjectMainActivity). */
    interface ClassListPresenter: BasePresenter {
        /** The classes of the saved subject, unit and volume. */
        fun loadClassList()

        fun resume()

        fun stop()

        /** The course structure, for switching unit or volume. */
        fun showCourseStructure()

        fun openLearningGift()

        fun onClickTaskStep(index: Int)

        fun onClickClass(clazz: SubjectClassWrapper)

        /** True when the back press is taken to show the study-time alert. */
        fun checkShouldShowBackAlert(): Boolean

        /** Three minutes studied today; getTime gets the seconds studied. */
        fun isEnoughStudyTime(getTime: (studyTime: Int) -> Unit): Boolean

        fun saveSubjectSelection(unitIndex: Int, volume: Int, sectionIndex: Int)

        /** "true" when the three-minute task is done, "false" when not, "fail" when unknown. */
        fun getThreeMinusTaskStatus(status: (state: String) -> Unit)
    }
}
