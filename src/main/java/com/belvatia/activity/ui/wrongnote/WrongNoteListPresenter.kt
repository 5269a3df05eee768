/*
 * Actions the wrong-note screen asks of its presenter, where start comes from Startable and pairs
 * with stop.
 */
package com.belvatia.activity.ui.wrongnote

import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.base.Startable

interface WrongNoteListPresenter:Startable {
    fun loadWrongNotes()
    fun stop()
    fun openDetail(position: Int, wrongNoteData: WrongNoteData?)
}
