package com.belvatia.activity.rxexoaudio

import android.net.Uri
import android.support.annotation.IntRange

import com.google.android.exoplayer2.source.MediaSource

/**
 * An interface that any implementation of a audio stream player must implement
 */
interface ExoAudio {

    /**
     * Sets the source to be used for the media player
     *
     * @param uri   Uri of the media
     */
    fun setDataSource(uri: Uri?)

    /**
     * Sets the source to be used for the media player
     *
     * @param uri   Uri of the media
     * @param mediaSource SimpleExoPlayer load media according to this mediaSource if it is set.
     */
    fun setDataSource(uri: Uri?, mediaSource: MediaSource?)

    /**
     * Prepares the audio source for an asyncronous playback.
     */
    fun prepareAsync()

    /**
     * Stops the audio source from playing and resets the audio pointer to 0.
     */
    fun stopPlayBack()

    /**
     * Starts playing the audio
     */
    fun start()

    /**
     * Pauses the audio source from playing, but it does not reset the current stream pointer to
     * 0.
     */
    fun pause()

    /**
     * Releases the audio from memory.
     */
    fun release()

    /**
     * Restarts the player if it was stopped.
     *
     * @return true if the player was restarted, false otherwise.
     */
    fun restart(): Boolean

    /**
     * Returns true if the audio source is playing, false otherwise.
     *
     * @return true if the audio source is playing, false otherwise
     */
    fun isPlaying(): Boolean

    /**
     * Returns the current duration of the audio stream.
     *
     * @return the current duration of the stream in milliseconds.
     */
    @IntRange(from = 0)
    fun getDuration(): Long

}
