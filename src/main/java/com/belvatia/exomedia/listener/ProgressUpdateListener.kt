package com.belvatia.exomedia.listener

/**
 * Told the playback position and the duration, in milliseconds, while media plays.
 */
fun interface ProgressUpdateListener {
    fun onProgressUpdate(position: Long, duration: Long)
}
