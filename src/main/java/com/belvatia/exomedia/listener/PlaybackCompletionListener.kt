package com.belvatia.exomedia.listener

/** Hears that a player played its source to the end. */
interface PlaybackCompletionListener {
    fun onCompletion()
}
