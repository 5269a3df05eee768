/*
 * Calls the speaking result presenter makes on its screen, on top of the shared
 * `ResultViewUpdater` ones. `finishWithResult` closes the screen and hands the intent back.
 */
package com.belvatia.activity.ui.result.speak

import android.content.Intent
import com.belvatia.activity.ui.result.ResultViewUpdater

interface SpeakResultView : ResultViewUpdater {
    fun hideNextButton()// 隐藏下一关
    fun hideCorrectButton()
    fun finishWithResult(result: Intent)
    fun showNextButtonText(nextStr: String)// 下一关显示“下一关”、“完成”
    fun showReport(reportContent: String)
    fun showCorrectText(correctStr: String)
}
