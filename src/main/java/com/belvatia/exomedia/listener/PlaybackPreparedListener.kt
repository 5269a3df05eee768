package com.belvatia.exomedia.listener

/** Hears that a player's source is being prepared, is ready (prepared), failed to prepare or started playing. */
interface PlaybackPreparedListener {
    fun onPreparing() {}

    fun onPrepared()

    fun onPrepareError() {}

    fun onStart() {}
}
