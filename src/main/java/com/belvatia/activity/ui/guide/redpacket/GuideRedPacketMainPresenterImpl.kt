/*
 * Drives the first red packet screen's sound: start creates and plays a MediaPlayer, pause stops
 * it and stop releases it, with safe calls because create can return null.
 */
package com.belvatia.activity.ui.guide.redpacket

import android.content.Context
import android.media.MediaPlayer

class GuideRedPacketMainPresenterImpl(
    private val context: Context?,
    view: GuideRedPacketMainView
) : GuideRedPacketMainPresenter {

    private var player: MediaPlayer? = null

    override fun start() {
        player = MediaPlayer.create(context, 2131689490)
        player?.start()
    }

    override fun pause() {
        player?.stop()
    }

    override fun stop() {
        player?.release()
    }
}
