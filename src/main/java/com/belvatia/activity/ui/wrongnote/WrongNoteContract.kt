/*
 * Defines the view and presenter pair for the wrong-note list: the presenter loads notes and
 * handles item taps, and the view receives the loaded lists.
 */
package com.belvatia.activity.ui.wrongnote

import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface WrongNoteContract {
    interface View : BaseView {
        fun onWrongNotesLoaded(firstLoad: Boolean, data: ArrayList<WrongNoteData>)
    }
    interface Presenter : BasePresenter {
        fun getWrongNotes()
        fun onClickCorrect(position: Int, data: WrongNoteData?)
        fun stop()
    }
}
