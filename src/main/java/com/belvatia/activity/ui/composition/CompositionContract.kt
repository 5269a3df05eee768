/*
 * The presenter's contract is start plus loadHomeData, which the screen's retry action also calls.
 */
package com.belvatia.activity.ui.composition

import com.belvatia.activity.ui.base.Startable

interface CompositionContract: Startable{
    fun loadHomeData()
}
