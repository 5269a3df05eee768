/*
 * Actions the result screen forwards to its presenter: sharing, summary, returning wrong words,
 * word taps, next step, and stop on destroy.
 */
package com.belvatia.activity.ui.dictation.result

import com.belvatia.activity.ui.base.Startable

interface DictationResultPresenter : Startable{

    fun showResult()

    fun showResultSummary()

    fun returnWrongWords()

    fun onWordClicked(position: Int)

    fun onNextStep()

    fun stop()
}
