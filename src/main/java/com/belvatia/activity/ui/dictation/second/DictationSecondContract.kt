/*
 * Presenter operations for the dictation step screen, beyond what Startable requires.
 */
package com.belvatia.activity.ui.dictation.second

import com.belvatia.activity.ui.base.Startable

interface DictationSecondContract : Startable {

    fun openThirdStep(index: Int)

    fun loadQuestions()

    fun resume()

    fun stop()
}
