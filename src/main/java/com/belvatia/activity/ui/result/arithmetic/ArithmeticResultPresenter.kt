/*
 * Arithmetic result presenter: start, plus handlers for the next and correct buttons.
 */
package com.belvatia.activity.ui.result.arithmetic

import com.belvatia.activity.ui.base.Startable

interface ArithmeticResultPresenter : Startable {

    fun onNextClick()

    fun onCorrectClick()
}
