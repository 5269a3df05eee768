/*
 * Playback events from the casting manager, passing position and duration as given and errors as
 * raw code pairs.
 */
package com.belvatia.activity.lelink

interface LeLinkPlaybackListener {
    fun onStart()

    fun onPause()

    fun onStop()

    fun onCompletion()

    fun onPositionUpdate(position: Long, duration: Long)

    fun onError(errorCode: Int, extraCode: Int)
}
