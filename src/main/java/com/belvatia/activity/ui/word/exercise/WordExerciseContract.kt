/*
 * Defines how the word exercise screen and its presenter talk: the presenter hands words to the
 * view, and the view passes on lifecycle events, fragment results and the star score.
 */
package com.belvatia.activity.ui.word.exercise

import android.os.Bundle
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface WordExerciseContract {
    interface View:BaseView {
        fun onWordsLoaded(words:List<ReciteWord>,unitId:Long,bookId:Long)
    }

    interface Presenter:BasePresenter {
        fun inflated()

        fun onFragmentResult(requestCode:Int,resultCode:Int,data: Bundle?)

        fun saveStar(score:Int)
    }
}
