/*
 * Calls the answer activity forwards to its presenter, beyond start.
 */
package com.belvatia.activity.ui.wrongnote.answer

import com.belvatia.activity.ui.base.Startable

interface WrongNoteAnswerPresenterContract : Startable {

    fun onBackPressed()

    fun onPause()

    fun onDestroy()
}
