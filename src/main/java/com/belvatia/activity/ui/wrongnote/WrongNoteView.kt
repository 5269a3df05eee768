/*
 * Callbacks the presenter uses to update the wrong-note grid, on top of BaseView's loading states.
 */
package com.belvatia.activity.ui.wrongnote

import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.base.BaseView

interface WrongNoteView:BaseView{
    fun setWrongNotes(isRefresh : Boolean ,wrongNotes:ArrayList<WrongNoteData>)
    fun refresh(position: Int)
}
