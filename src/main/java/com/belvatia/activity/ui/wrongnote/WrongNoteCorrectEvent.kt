/*
 * EventBus message telling WrongNotePresenter how many questions of a note were corrected.
 */
package com.belvatia.activity.ui.wrongnote

data class WrongNoteCorrectEvent(val id: String, val count: Int) {
    override fun toString(): String {
        return "WrongNoteNotifyBean(id=$id, count=$count)"
    }
}
