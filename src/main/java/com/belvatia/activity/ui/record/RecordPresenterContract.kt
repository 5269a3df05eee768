/*
 * Presenter calls for the record screen: loading punch info, handling share clicks and stopping.
 */
package com.belvatia.activity.ui.record

import com.belvatia.activity.ui.base.Startable

interface RecordPresenterContract : Startable {

    fun loadPunchInfo()

    fun onShareClick()

    fun stop()
}
