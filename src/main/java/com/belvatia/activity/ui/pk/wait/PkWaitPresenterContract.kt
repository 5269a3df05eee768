/*
 * Adds stop() to Startable so the waiting screen can halt its presenter.
 */
package com.belvatia.activity.ui.pk.wait

import com.belvatia.activity.ui.base.Startable

interface PkWaitPresenterContract : Startable {

    fun stop()
}
