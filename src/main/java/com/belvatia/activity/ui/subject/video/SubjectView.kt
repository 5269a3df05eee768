/*
 * Screen operations the presenter calls on top of BaseView: error and fragment display, result
 * data, and exit or completion dialogs.
 */
package com.belvatia.activity.ui.subject.video

import android.content.Intent
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.KeyHandlingView

interface SubjectView: BaseView {

    fun showError10()

    fun showFragment(fragment: KeyHandlingView)

    fun setResultData(intent: Intent)

    fun showExitDialog(withReward: Boolean)

    fun showCompleteDialog()
}
