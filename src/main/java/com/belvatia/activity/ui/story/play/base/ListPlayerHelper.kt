/*
 * Shares one audio player across the app through a lazily created singleton and passes its events
 * on to registered listeners. setPlayerState(1) must run first: it creates the player and wires
 * its prepared, completion and error callbacks, plus a poller that reports position and duration.
 * Until then playAudio returns false and start, pause, stop and seek do nothing. playAudio loads a
 * new source only when the id changes. A separate countdown, run by ProgressTimer at a 1000
 * interval, notifies progress listeners and stops playback when it ends, and release tears all of
 * this down.
 */
package com.belvatia.activity.ui.story.play.base

import android.net.Uri
import androidx.annotation.IntRange
import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.exomedia.ExoMediaPlayer
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackPreparedListener
import com.belvatia.exomedia.util.ProgressPoller
import java.lang.ref.WeakReference

class ListPlayerHelper {

    companion object {
        val instance by lazy { ListPlayerHelper() }
    }

    interface PlaybackListener {
        fun onPrepared()
        fun onStart()
        fun onResume()
        fun onComplete()
        fun onError(e: Exception)
        fun onProgress(position: Long, duration: Long)
    }

    interface ProgressListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var player: ExoMediaPlayer? = null
    private val listeners: ArrayList<PlaybackListener> = arrayListOf()
    private val progressListeners: ArrayList<ProgressListener> = arrayListOf()
    /**
     * Id of the item whose source is loaded, reset to -1 by release; playAudio compares against it
     * to decide whether to load a new source.
     */
    private var currentId: Int = -1
    /**
     * Holds the countdown length set by startCountdown, not a playback position; -1 when no
     * countdown is set.
     */
    private var position: Long = -1

    private var playerData: IBasePlayerData? = null

    private var timer: ProgressTimer? = null
    private val progressUpdater = ProgressPoller()

    /**
     * The player is built only once, but the poller callback is replaced on every call, and
     * release clears it again.
     */
    private fun initPlayer() {
        if (player == null) {
            player = ExoMediaPlayer(AppLike.instance)
            player?.setOnPreparedListener(object : PlaybackPreparedListener {
                override fun onPrepared() {
                    // Polling starts only here, so listeners get no onProgress before the player
                    // has reported it is prepared.
                    progressUpdater.start()
                    listeners.forEach { it.onPrepared() }
                }

                override fun onStart() {
                    listeners.forEach { it.onStart() }
                }
            })
            player?.setOnCompletionListener(object : PlaybackCompletionListener {
                override fun onCompletion() {
                    listeners.forEach { it.onComplete() }
                }
            })
            player?.setOnErrorListener { e -> listeners.forEach { it.onError(e) };true }
        }

        progressUpdater.setCallback(object: ProgressPoller.Callback {
            override fun reportProgress() {
                listeners.forEach {
                    it.onProgress(getCurrentPosition(), getDuration())
                }
            }
        })
    }

    fun setPlayerData(data: IBasePlayerData?) {
        playerData = data
    }

    fun getPlayerData() = playerData

    fun getPosition() = position

    fun setPosition(p: Long) { position = p }

    /**
     * Returns true only when a new id loaded a new source, which is left paused so the caller can
     * finish setup. An unchanged id instead fires onResume and starts or pauses per autoPlay. That
     * case and a missing player both return false.
     */
    fun playAudio(id: Int, audioUrl: String, autoPlay: Boolean) : Boolean {
        if (player == null) return false

        var needSetup = false
        if (currentId != id) {
            currentId = id
            player?.setDataSource(Uri.parse(audioUrl))
            player?.pause()
            needSetup = true
        } else {
            listeners.forEach { it.onResume() }
            if (autoPlay) {
                player?.start()
            } else {
                player?.pause()
            }
        }
        return needSetup
    }

    /**
     * Falls back to 0 when there is no player, as getCurrentPosition does, so progress reports
     * always carry numbers.
     */
    fun getDuration() = player?.duration ?: 0L

    fun getCurrentPosition() = player?.currentPosition ?: 0L

    fun setPlayerState(state: Int) {
        when(state) {
            // the player is only set up for state 1
            1 -> initPlayer()
        }
    }

    fun start() {
        player?.start()
    }

    fun pause() {
        player?.pause()
    }

    fun stop() {
        player?.stopPlayback()
    }

    /**
     * Clears progress listeners and the countdown but keeps playback listeners, so they receive
     * events again once setPlayerState(1) rebuilds the player.
     */
    fun release() {
        player?.release()
        player = null
        currentId = -1
        position = -1
        progressListeners.clear()
        timer?.cancel()
        timer = null
        progressUpdater.stop()
        progressUpdater.setCallback(null)
    }

    fun addListener(listener: PlaybackListener) {
        // Duplicates are ignored, so each listener gets one call per event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    fun addProgressListener(listener: ProgressListener) {
        if (progressListeners.contains(listener)) return
        progressListeners.add(listener)
    }

    fun removeProgressListener(listener: ProgressListener) {
        progressListeners.remove(listener)
    }


    /**
     * cancelTimer sets position to -1 before it is overwritten here. A length of zero or less
     * leaves position at that value with no timer running. An existing timer is restarted with
     * startFrom instead of building a new one.
     */
    fun startCountdown(countdownTimeMills: Long) {
        cancelTimer()
        position = countdownTimeMills
        if (countdownTimeMills <= 0L) return
        if (timer == null) {
            timer = ProgressTimer(this, countdownTimeMills, 1000).apply { start() }
        } else {
            timer?.startFrom(countdownTimeMills)
        }
    }

    fun cancelTimer() {
        position = -1
        timer?.cancel()
    }

    /**
     * Holds the helper weakly, so the timer does not keep it alive; if the helper is gone, ticks
     * and finish do nothing.
     */
    class ProgressTimer(helper: ListPlayerHelper, millisInFuture: Long, interval: Long) : CountdownTimer(millisInFuture, interval) {

        private val helperRef = WeakReference<ListPlayerHelper>(helper)

        override fun onTick(millisUntilFinished: Long) {
            helperRef.get()?.let { helper ->
                helper.progressListeners.forEach { listener ->
                    listener.onTick(millisUntilFinished)
                }
            }
        }

        override fun onFinish() {
            helperRef.get()?.let { helper ->
                helper.progressListeners.forEach { listener ->
                    listener.onFinish()
                }
            }
            // After listeners are told, playback stops, position returns to -1 and the timer is
            // cancelled.
            helperRef.get()?.stop()
            helperRef.get()?.setPosition(-1)
            helperRef.get()?.timer?.cancel()
        }
    }

    fun seekTo(progress: Long) {
        player?.seekTo(progress)
    }

    /**
     * Example: a duration of 200000 and percent 25 give 200000 * 25 / 100 = 50000. Without a
     * player nothing happens.
     */
    fun seekToPercent(@IntRange(from = 0, to = 100) percent: Int) {
        player?.let {
            it.seekTo(((it.duration * percent) * 1.0f / 100).toLong())
        }
    }
}
