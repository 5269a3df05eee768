/*
 * Extends the shared player view with a single hook through which the presenter passes the
 * detail's skip code to the screen.
 */
package com.belvatia.activity.ui.index.listentext.play

import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.ui.story.play.base.PlayerPresenter
import com.belvatia.activity.ui.story.play.base.PlayerView

interface ListenTextDetailView : PlayerView<ListenTextDetailBean, PlayerPresenter<ListenTextDetailBean>> {

    fun handleEvent(event: Int)
}
