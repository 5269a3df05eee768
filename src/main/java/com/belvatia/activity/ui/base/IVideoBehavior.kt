/*
 * Video fragment behavior with pause, resume and hide, which reports the end of playback through
 * VideoCompleteListener.
 */
package com.belvatia.activity.ui.base

interface IVideoBehavior : IFragmentBehavior {
    fun setCompleteListener(listener: VideoCompleteListener)
    fun pause()
    fun resume()
    fun hide()

    interface VideoCompleteListener {
        fun onCompletion()
    }
}
