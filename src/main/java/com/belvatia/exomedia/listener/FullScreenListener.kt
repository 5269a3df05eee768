package com.belvatia.exomedia.listener

/**
 * Told when the video controls are shown (the video is played full screen) and when they hide.
 */
interface FullScreenListener {
    fun onFullScreen()
    fun onControlsHidden()
}
