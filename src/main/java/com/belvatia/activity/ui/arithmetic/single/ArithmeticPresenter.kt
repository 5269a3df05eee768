/*
 * Contract the arithmetic screen calls to load, time, answer, reset and stop a drill.
 */
package com.belvatia.activity.ui.arithmetic.single

import com.belvatia.activity.ui.base.Startable

interface ArithmeticPresenter : Startable {

    fun applyTimeLimit()

    fun loadQuestions()

    fun onInputKey(key: String)

    fun reset()

    fun onPageChanged(position: Int)

    fun onResultRequested()

    fun stop()
}
