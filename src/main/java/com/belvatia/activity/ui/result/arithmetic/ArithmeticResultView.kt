/*
 * The arithmetic result screen's view contract: hide or relabel the next, correct and report
 * controls, show result rows, and finish with a result intent.
 */
package com.belvatia.activity.ui.result.arithmetic

import android.content.Intent
import com.belvatia.activity.ui.result.ResultViewUpdater

interface ArithmeticResultView : ResultViewUpdater {

    fun hideNext()

    fun hideCorrect()

    fun hideProgress()

    fun showResults(list: List<HomeArithmeticResultAdapter.Item>)

    fun finishWithResult(result: Intent)

    fun setNextText(nextStr: String)

    fun setReportText(reportContent: String)

    fun setCorrectText(correctStr: String)
}
