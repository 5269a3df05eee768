package com.belvatia.exomedia.listener

/** Hears a player's error; answers whether it handled it. */
fun interface PlaybackErrorListener {
    fun onError(e: Exception): Boolean
}
