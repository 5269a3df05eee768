/*
 * Pairs a video screen's view, which gets URLs, a network alert, play and error callbacks, with a
 * presenter that sets up the player, shares and continues after alerts.
 */
package com.belvatia.activity.ui.video

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface VideoContract {

    interface View : BaseView {

        fun setVideoInfo(highUrl:String?, lowUrl:String?, highDefinition:Boolean, title:String)

        fun setShareDisable()

        fun showNetworkAlert(videoSize: String)

        fun startPlay()

        fun onNetworkError()

    }

    interface Presenter : BasePresenter {

        fun initPlayer()

        fun share()

        fun inflated()

        fun onClickContinue()

    }

}
