package com.belvatia.activity.rxexoaudio

import android.content.Context
import android.net.Uri
import android.support.annotation.Size

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps an [ExoPlayer] and reports playback state changes to an [ExoAudioListener].
 */
internal class InternalMediaPlayer(private val context: Context) : Player.DefaultEventListener() {
    /**
     * Built once in init. When it is null, state reads fall back to STATE_IDLE and 0 duration.
     */
    private var player: ExoPlayer? = null
    private var listener: ExoAudioListener? = null

    private val stateStore: StateStore

    private var mediaSource: MediaSource? = null

    private var prepared: Boolean = false
    /**
     * Makes stop run its body once per prepare; prepare clears it again.
     */
    private val stopped: AtomicBoolean

    /**
     * Returns one of [Player.STATE_IDLE], [Player.STATE_BUFFERING],
     * [Player.STATE_READY] or [Player.STATE_ENDED].
     */
    val playbackState: Int
        get() = if (player != null) player!!.getPlaybackState() else Player.STATE_IDLE

    /**
     * @return The duration in milliseconds.
     */
    val duration: Long
        get() = if (player != null) player!!.getDuration() else 0

    val currentPosition: Long
        get() = player?.getCurrentPosition() ?: 0

    fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    init {
        this.stateStore = StateStore()
        this.stopped = AtomicBoolean()

        // Creates the player after stateStore and stopped exist, since registering as listener can
        // lead to callbacks that use them.
        create()
    }

    /**
     * If [Player.getPlaybackState] is [Player.STATE_READY], enables or disables
     * playback.
     *
     * @param playWhenReady Whether playback should proceed when ready.
     */
    fun setPlayWhenReady(playWhenReady: Boolean) {
        player?.setPlayWhenReady(playWhenReady)
    }

    /**
     * Returns whether playback will proceed when [Player.getPlaybackState] is
     * [Player.STATE_READY].
     */
    fun playWhenReady(): Boolean {
        return player?.getPlayWhenReady() ?: false
    }

    private fun create() {
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        // Registers this wrapper so player state changes reach reportPlayerState.
        player?.addListener(this)
    }

    /**
     * Sets the listener for the player.
     *
     * @param listener
     */
    fun setListener(listener: ExoAudioListener) {
        this.listener = listener
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        reportPlayerState()
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        listener?.onError(error ?: throw NullPointerException())
    }

    fun setUri(uri: Uri?) {
        setMediaSource(if (uri != null) MediaSourceFactory.createFromUri(context, uri) else null)
    }

    /**
     * Sets the [MediaSource]. The player will be prepared if the source is not null.
     *
     * @param source The [MediaSource] to play.
     */
    fun setMediaSource(source: MediaSource?) {
        // Setting a source clears the prepared flag and prepares at once, so a new source replaces
        // the old one right away.
        this.mediaSource = source
        forcePrepare()
        prepare()
    }

    /**
     * Forces the player to be prepared with the next call to [.prepare].
     */
    private fun forcePrepare() {
        prepared = false
    }

    /**
     * Prepares the player if it's not yet prepared and if the next media source is not null.
     */
    fun prepare() {
        // Prepares once per source. Clearing the history first means the first state after
        // preparing counts as a change and is reported.
        if (!prepared && mediaSource != null) {
            stateStore.reset()
            player?.prepare(mediaSource)
            prepared = true
            stopped.set(false)
        }
    }

    /**
     * Restarts the player if it's stopped. This is the case if the player ended.
     *
     * @return `true` if the player was restarted, `false` otherwise.
     */
    fun restart(): Boolean {
        val playbackState = playbackState
        // Only IDLE or ENDED can be re-prepared; in BUFFERING or READY nothing changes and false
        // is returned.
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            forcePrepare()
            prepare()
            return true
        }
        return false
    }

    /**
     * Stops playback.
     */
    fun stop() {
        // getAndSet makes repeated stop calls a no-op until the next prepare.
        if (!stopped.getAndSet(true)) {
            player?.setPlayWhenReady(false)
            player?.stop()
        }
    }

    /**
     * This release the ExoPlayer when no longer needed.
     */
    fun release() {
        // The listener is dropped before release, so callbacks fired during release do not reach
        // it.
        listener = null
        player?.release()
    }

    private fun reportPlayerState() {
        val playWhenReady = player?.getPlayWhenReady() ?: throw NullPointerException()
        val playbackState = playbackState
        // Listeners are told only when the combined state differs from the stored one. READY maps
        // to onPlayStart, BUFFERING to onBuffering and ENDED to onPlayEnd; IDLE only updates the
        // history.
        val newState = stateStore.getState(playWhenReady, playbackState)
        if (newState != stateStore.mostRecentState()) {
            stateStore.setMostRecentState(playWhenReady, playbackState)
            if (playbackState == Player.STATE_READY) {
                listener?.onPlayStart()
            } else if (playbackState == Player.STATE_BUFFERING) {
                listener?.onBuffering()
            } else if (playbackState == Player.STATE_ENDED) {
                listener?.onPlayEnd()
            }
        }
    }

    /**
     * Keeps the last four reported player states.
     */
    private class StateStore {
        /**
         * Index 3 is the newest entry and index 0 the oldest. Every slot starts as STATE_IDLE.
         */
        private val prevStates = intArrayOf(Player.STATE_IDLE, Player.STATE_IDLE, Player.STATE_IDLE, Player.STATE_IDLE)

        internal fun mostRecentState(): Int {
            return prevStates[3]
        }

        fun isLastReportedPlayWhenReady(): Boolean {
            return prevStates[3] and FLAG_PLAY_WHEN_READY != 0
        }

        /**
         * Resets the state.
         */
        internal fun reset() {
            for (i in prevStates.indices) {
                prevStates[i] = Player.STATE_IDLE
            }
        }

        /**
         * Sets the most recent state.
         *
         * @param playWhenReady The current state of [Player.getPlayWhenReady].
         * @param playbackState The current state of [Player.getPlaybackState].
         */
        internal fun setMostRecentState(playWhenReady: Boolean, playbackState: Int) {
            val newState = getState(playWhenReady, playbackState)
            // Shifts the history one slot toward index 0 only when the state differs, so repeats
            // leave it unchanged.
            if (prevStates[3] != newState) {
                prevStates[0] = prevStates[1]
                prevStates[1] = prevStates[2]
                prevStates[2] = prevStates[3]
                prevStates[3] = newState
            }
        }

        /**
         * Gets the state.
         *
         * @param playWhenReady The current state of [Player.getPlayWhenReady].
         * @param playbackState The current state of [Player.getPlaybackState].
         * @return A bit mask of the state.
         */
        internal fun getState(playWhenReady: Boolean, playbackState: Int): Int {
            // Player states are small integers (1 to 4), so the top four bits are free for the
            // flag. Example: READY (3) with playWhenReady gives 0xF0000003.
            return if (playWhenReady) playbackState or FLAG_PLAY_WHEN_READY else playbackState
        }

        /**
         * Returns if the given states equals the previous reported states.
         *
         * @param states The states to check against the previous states.
         * @param ignorePlayWhenReady If only the state but not if the player is playing should be
         * considered.
         * @return true if the given states equals the previous states.
         */
        fun matchesHistory(
                @Size(max = 4, min = 1) states: IntArray, ignorePlayWhenReady: Boolean): Boolean {
            // 0xFFFFFFF clears the top four bits and removes FLAG_PLAY_WHEN_READY from both sides;
            // -0x1 keeps every bit.
            val mask = if (ignorePlayWhenReady) 0xFFFFFFF else -0x1
            // Compares the given states with the newest entries. Two states are checked against
            // indices 2 and 3. More than four gives a negative start index.
            val startIndex = prevStates.size - states.size
            var matches = true
            for (i in startIndex until prevStates.size) {
                matches = matches and (prevStates[i] and mask == states[i - startIndex] and mask)
            }
            return matches
        }

        companion object {
            /**
             * Equals 0xF0000000, the top four bits of an Int.
             */
            const val FLAG_PLAY_WHEN_READY = -0x10000000
        }
    }
}
