package com.belvatia.exomedia.listener

/**
 * Told when the media has played to its end.
 */
fun interface PlaybackCompletionListener {
    fun onCompletion()
}
