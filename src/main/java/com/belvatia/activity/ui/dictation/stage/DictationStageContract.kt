/*
 * Declares the presenter and view pair for the dictation stage: the presenter is told when the
 * view first appears and receives fragment results, and the view receives the loaded word list.
 */
package com.belvatia.activity.ui.dictation.stage

import android.os.Bundle
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface DictationStageContract {

    interface Presenter : BasePresenter{

        fun inflated()

        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
    }

    interface View : BaseView {

        fun onWordsLoaded(words: ArrayList<DictationWordData>)
    }

}
