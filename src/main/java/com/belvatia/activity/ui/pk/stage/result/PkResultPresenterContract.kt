/*
 * Actions the result screen forwards to its presenter, which is run through Startable.
 */
package com.belvatia.activity.ui.pk.stage.result

import android.app.Activity
import com.belvatia.activity.ui.base.Startable

/**
 * Desc:PK结果
 */
interface PkResultPresenterContract: Startable {

    fun onContinuePk()

    fun onShare(activity: Activity)
}
