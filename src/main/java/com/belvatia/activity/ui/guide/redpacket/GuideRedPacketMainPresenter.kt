/*
 * Lifecycle contract: start from Startable, plus pause and stop.
 */
package com.belvatia.activity.ui.guide.redpacket

import com.belvatia.activity.ui.base.Startable

interface GuideRedPacketMainPresenter : Startable {

    fun pause()

    fun stop()
}
