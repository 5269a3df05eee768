/*
 * Pairs the speaking screen's presenter and view. The view forwards load requests, clicks and
 * fragment results, and the presenter answers with loaded book data and navigation targets.
 */
package com.belvatia.activity.ui.speaking

import android.os.Bundle

import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.data.model.ListenSpeakData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.switchbook.SwitchBookFragment

interface SpeakingMainContract {
    interface Presenter : BasePresenter {

        fun requestBook()

        /**
         * Takes a nullable item; the presenter acts only on class rows.
         */
        fun onClickClass(clazz: ListenSpeakClass?)

        fun onClickSwitch()

        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
    }

    interface View : BaseView {
        fun onBookLoaded(data: ListenSpeakData, classes: MutableList<ListenSpeakClass>)

        fun goExercise(edition: String, grade: String, unit: String, clazz: String)

        fun goSwitch(fragment: SwitchBookFragment)
    }
}
