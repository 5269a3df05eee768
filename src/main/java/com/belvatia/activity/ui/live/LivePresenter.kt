/*
 * Actions the live screen forwards to its presenter for playback.
 */
package com.belvatia.activity.ui.live

import com.belvatia.activity.ui.base.BasePresenter

interface LivePresenter : BasePresenter {

    fun playLive()

    fun retry()

    fun switchToSd()

    fun pause()

    fun resume()

}
