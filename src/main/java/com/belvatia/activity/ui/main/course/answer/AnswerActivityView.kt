/*
 * Declares what an answer activity exposes: log submission, answer and dialog display, and methods
 * named after Android activity lifecycle and key callbacks, so these calls can be forwarded.
 */
package com.belvatia.activity.ui.main.course.answer

import android.content.Intent
import android.view.KeyEvent
import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler

internal interface AnswerActivityView : Startable {

    /**
     * The handler receives the star result and returns a Boolean, which the implementation
     * interprets.
     */
    fun submitLog(data: ResultHandler.AnswerData, handler: (star: ResultHandler.StarResult) -> Boolean)

    fun refreshAnswer()

    fun showExitDialog()

    fun showAnswerPanel()

    fun onResume()

    fun onPause()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onBackPressed()

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
