/*
 * Maps each ExoAudio call onto one InternalMediaPlayer owned by this instance, which also relays
 * ExoPlayer state changes to the listener. Setting a source prepares the player at once. Pausing
 * only clears play-when-ready.
 */
package com.belvatia.activity.rxexoaudio

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.source.MediaSource

/**
 * A [ExoAudio] implementation that is a wrapper around the
 * [SimpleExoPlayer] class.
 */
class ExoAudioPlayer(context: Context) : ExoAudio {

    private val player: InternalMediaPlayer = InternalMediaPlayer(context)

    /**
     * Sets the listener for player events.
     *
     * @param listener
     */
    fun setListener(listener: ExoAudioListener) {
        player.setListener(listener)
    }

    override fun setDataSource(uri: Uri?) {
        setDataSource(uri, null)
    }

    /**
     * A non-null mediaSource wins over the uri. When both are null, the source is cleared and no
     * prepare happens.
     */
    override fun setDataSource(uri: Uri?, mediaSource: MediaSource?) {
        if (mediaSource != null) player.setMediaSource(mediaSource)
        else if (uri != null) player.setUri(uri)
        else player.setMediaSource(null)
    }

    /**
     * This does nothing once prepared, until a new source or restart forces a fresh prepare.
     */
    override fun prepareAsync() {
        player.prepare()
    }

    override fun start() {
        player.setPlayWhenReady(true)
    }

    override fun pause() {
        player.setPlayWhenReady(false)
    }

    /**
     * Only the first call after a prepare stops the player. Repeat calls are ignored.
     */
    override fun stopPlayBack() {
        player.stop()
    }

    override fun release() {
        player.release()
    }

    override fun restart(): Boolean {
        return player.restart()
    }

    override fun isPlaying(): Boolean {
        // This reports the play-when-ready flag, so it is also true while buffering or ended.
        return player.playWhenReady()
    }

    override fun getDuration(): Long {
        return player.duration
    }

    fun getCurrentPosition(): Long = player.currentPosition

    fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }
}
