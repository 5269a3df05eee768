package com.belvatia.exomedia

import android.content.Context
import android.net.Uri
import com.belvatia.activity.rxexoaudio.ExoAudioListener
import com.belvatia.activity.rxexoaudio.ExoAudioPlayer
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackErrorListener
import com.belvatia.exomedia.listener.PlaybackPreparedListener
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.MediaSource

/**
 * An audio player over the app's [ExoAudioPlayer]: a source set is prepared at once, start plays it
 * once ready, and the prepared, completion and error listeners hear the player's events.
 */
class ExoMediaPlayer(context: Context) {

    private val player = ExoAudioPlayer(context)
    private var preparedListener: PlaybackPreparedListener? = null
    private var completionListener: PlaybackCompletionListener? = null
    private var errorListener: PlaybackErrorListener? = null
    /** Whether the prepared listener has heard of the current source. */
    private var reportedPrepared = false

    init {
        player.setListener(object : ExoAudioListener {
            override fun onPlayStart() {
                if (!reportedPrepared) {
                    reportedPrepared = true
                    preparedListener?.onPrepared()
                }
                // Ready while paused is only prepared; playback starts once it is ready and set to play.
                if (player.isPlaying()) preparedListener?.onStart()
            }

            override fun onPlayEnd() {
                completionListener?.onCompletion()
            }

            override fun onBuffering() {}

            override fun onError(error: ExoPlaybackException?) {
                if (!reportedPrepared) preparedListener?.onPrepareError()
                errorListener?.onError(error ?: ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, "playback failed", null))
            }
        })
    }

    fun setOnPreparedListener(listener: PlaybackPreparedListener?) {
        preparedListener = listener
    }

    fun setOnCompletionListener(listener: PlaybackCompletionListener?) {
        completionListener = listener
    }

    fun setOnErrorListener(listener: PlaybackErrorListener?) {
        errorListener = listener
    }

    fun setDataSource(uri: Uri?) {
        setDataSource(uri, null)
    }

    /** A media source wins over the uri; the new source is prepared at once. */
    fun setDataSource(uri: Uri?, mediaSource: MediaSource?) {
        reportedPrepared = false
        preparedListener?.onPreparing()
        player.setDataSource(uri, mediaSource)
    }

    fun start() {
        player.start()
    }

    fun pause() {
        player.pause()
    }

    fun stopPlayback() {
        player.stopPlayBack()
    }

    fun release() {
        player.release()
    }

    fun isPlaying(): Boolean = player.isPlaying()

    val duration: Long
        get() = player.getDuration()

    val currentPosition: Long
        get() = player.getCurrentPosition()

    fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }
}
