package com.belvatia.exomedia.listener

/**
 * Told when playback fails; returns whether the error was handled.
 */
fun interface PlaybackErrorListener {
    fun onError(e: Exception): Boolean
}
