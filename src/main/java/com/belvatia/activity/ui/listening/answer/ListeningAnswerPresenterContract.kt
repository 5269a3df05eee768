/*
 * Presenter operations that the listening answer screen calls during its lifecycle and result
 * handling.
 */
package com.belvatia.activity.ui.listening.answer

import com.belvatia.activity.ui.base.Startable

interface ListeningAnswerPresenterContract : Startable {

    fun retry()

    fun pause()

    fun resume()

    fun stop()

    fun goToNext()

}
