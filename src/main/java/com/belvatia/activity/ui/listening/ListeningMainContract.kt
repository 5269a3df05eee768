/*
 * Defines the listening home screen and its presenter: the presenter loads the selected book and
 * turns class clicks and switch taps into navigation, and the view renders the book and starts the
 * next screens.
 */
package com.belvatia.activity.ui.listening

import android.os.Bundle

import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.data.model.ListenSpeakData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.switchbook.SwitchBookFragment

interface ListeningMainContract {

    interface View : BaseView {
        fun onBookLoaded(data: ListenSpeakData, classes: List<ListenSpeakClass>)

        fun goExercise(edition: String, grade: String, unit: String, clazz: String)

        fun goSwitch(fragment: SwitchBookFragment)
    }

    interface Presenter : BasePresenter {
        fun requestBook()

        fun onClickClass(clazz: ListenSpeakClass?)

        fun onClickSwitch()

        /**
         * The view forwards this so the presenter can apply a book-switch result.
         */
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
    }
}
