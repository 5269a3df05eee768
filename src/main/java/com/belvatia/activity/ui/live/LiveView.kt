/*
 * Callbacks through which the presenter drives the live screen: URLs, playback, errors and network
 * prompt.
 */
package com.belvatia.activity.ui.live

import com.belvatia.activity.ui.base.BaseView

interface LiveView : BaseView {

    fun playUrl(primaryUrl: String?, backupUrl: String?, isHd: Boolean, title: String)

    fun stopVideo()

    fun playVideo()

    fun showErrorLayout()

    fun showNetworkTipDialog()

}
