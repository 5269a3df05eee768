/*
 * Plays lesson audio through a shared ExoMediaPlayer or the RxExoAudio singleton. In one mode the
 * player reports polled progress to a PlayerListener. In another it plays one segment while an
 * ImageView runs its animation. Recorded files go through RxExoAudio while a SpeakRecorder is
 * flagged as playing. initPlayer or playWithAnimation must run first, because each creates the
 * player on demand and installs listeners plus a poller callback; until then playUrl, start, pause
 * and seekTo do nothing. speakingIcon remembers the animated view so the stop methods can restore
 * its idle image, and release tears everything down so the next init builds a fresh player.
 */
package com.belvatia.activity.ui.booktool

import android.content.Context
import android.graphics.drawable.Animatable
import android.media.MediaPlayer
import android.net.Uri
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.exomedia.ExoMediaPlayer
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackErrorListener
import com.belvatia.exomedia.listener.PlaybackPreparedListener
import com.belvatia.exomedia.util.ProgressPoller
import com.belvatia.exomedia.util.TimeFormatUtil
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File

class AudioPlayerController {

    /**
     * Receives the callbacks wired up by initPlayer; onProgress gets whole seconds, a percentage
     * of the duration, the raw position in milliseconds and formatted position and duration
     * strings.
     */
    interface PlayerListener {
        fun onProgress(seconds: Int, percent: Int, position: Long, positionText: String, durationText: String)
        fun onCompletion()
        fun onPrepared()
        fun onError()
    }

    /**
     * Recorder whose playing state is toggled during playRecordedAudio; cleared by stopSpeaking
     * and release.
     */
    private var recorder: SpeakRecorder? = null

    private var player: ExoMediaPlayer? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Started on prepare and stopped on error or release, it drives whichever progress callback
     * was installed last by initPlayer or playWithAnimation.
     */
    private val positionTracker = ProgressPoller()

    /**
     * ImageView whose animation is currently running, kept so a later call can put back its idle
     * image.
     */
    private var speakingIcon: ImageView? = null

    fun getPlayer(): ExoMediaPlayer? {
        return player
    }

    /**
     * Reports false when no player has been created yet.
     */
    fun isPlaying(): Boolean = player?.isPlaying() ?: false

    /**
     * Only pauses the ExoMediaPlayer, unlike stopPlayback which stops it.
     */
    fun stopAll() {
        player?.pause()
        mediaPlayer?.stop()
    }

    fun pause() {
        player?.pause()
    }

    fun start() {
        player?.start()
    }

    /**
     * Restores the idle icon, resets and drops the recorder, then stops every playback source;
     * resetIcon does the same but keeps the recorder.
     */
    fun stopSpeaking() {
        speakingIcon?.apply {
            (drawable as? Animatable)?.stop()
            setImageResource(R.drawable.ic_read_sound_normal)
        }
        speakingIcon = null
        recorder?.reset()
        recorder = null
        stopPlayback()
    }

    fun resetIcon() {
        speakingIcon?.apply {
            (drawable as? Animatable)?.stop()
            setImageResource(R.drawable.ic_read_sound_normal)
        }
        speakingIcon = null
        stopPlayback()
    }

    /**
     * Stops both players and the RxExoAudio singleton, so a recording started by playRecordedAudio
     * is halted too.
     */
    fun stopPlayback() {
        mediaPlayer?.stop()
        player?.stopPlayback()
        RxExoAudio.singleton.stopPlayback()
    }

    fun setRecorder(recorder: SpeakRecorder?) {
        this.recorder = recorder
    }

    /**
     * Reuses an existing player but installs its own listeners and poller callback, so calling
     * this after playWithAnimation routes events back to the given listener.
     */
    fun initPlayer(context: Context, listener: PlayerListener) {
        if (player == null) {
            player = ExoMediaPlayer(context)
        }
        player?.apply {
            setOnPreparedListener(object : PlaybackPreparedListener {
                override fun onPrepared() {
                    listener.onPrepared()
                    // Polling begins only after preparation succeeds, so no progress is reported
                    // while the source loads.
                    positionTracker.start()
                }

                override fun onPrepareError() {
                    listener.onError()
                }
            })

            setOnCompletionListener(object : PlaybackCompletionListener {
                override fun onCompletion() {
                    listener.onCompletion()
                }
            })

            setOnErrorListener(object : PlaybackErrorListener {
                override fun onError(e: Exception): Boolean {
                    // Stops polling so no further progress arrives after a failure.
                    positionTracker.stop()
                    listener.onError()
                    return true
                }
            })

            positionTracker.apply {
                setCallback(object : ProgressPoller.Callback {
                    override fun reportProgress() {
                        // Positions are in milliseconds, as the division by 1000 shows; a duration
                        // of zero or less gives 0 instead of dividing by zero. Example: position
                        // 45000 of 180000 gives percent 25 and second 45.
                        val percent = if (duration > 0) (currentPosition * 100 / duration).toInt() else 0
                        val second = (currentPosition / 1000f).toInt()
                        val currentTime = currentPosition
                        val positionStr = TimeFormatUtil.formatMs(currentPosition)
                        val durationStr = TimeFormatUtil.formatMs(duration)
                        listener.onProgress(second, percent, currentTime, positionStr, durationStr)
                    }
                })
            }
        }
    }

    /**
     * Plays url from startPosition to endPosition in milliseconds while animating view; any
     * previously animated icon is reset first so only one shows as playing.
     */
    fun playWithAnimation(context: Context, url: String, view: ImageView, startPosition: Int, endPosition: Int) {
        speakingIcon?.apply {
            (drawable as? Animatable)?.stop()
            setImageResource(R.drawable.ic_read_sound_normal)
        }
        speakingIcon = null
        if (player == null) {
            player = ExoMediaPlayer(context)
        }
        player?.apply {
            setOnPreparedListener(object : PlaybackPreparedListener {
                override fun onPrepared() {
                    positionTracker.start()
                }

                override fun onPrepareError() {

                }
            })
            // Completion and error reset this call's view; speakingIcon still refers to it until
            // another call clears it.
            setOnCompletionListener(object : PlaybackCompletionListener {
                override fun onCompletion() {
                    view.run {
                        (drawable as? Animatable)?.stop()
                        setImageResource(R.drawable.ic_read_sound_normal)
                    }
                }
            })
            setOnErrorListener(object : PlaybackErrorListener {
                override fun onError(e: Exception): Boolean {
                    view.run {
                        (drawable as? Animatable)?.stop()
                        setImageResource(R.drawable.ic_read_sound_normal)
                    }
                    positionTracker.stop()
                    return true
                }
            })

            positionTracker.apply {
                setCallback(object : ProgressPoller.Callback {
                    override fun reportProgress() {
                        // stop once the segment end is reached
                        if (currentPosition.toInt() >= endPosition) {
                            // Example: startPosition 2000 and endPosition 5000 seek to 2 s and
                            // pause at the first poll at or past 5 s; nothing here stops the
                            // poller, so later polls pause again while the position stays past the
                            // end.
                            player?.pause()
                            view.run {
                                (drawable as? Animatable)?.stop()
                                setImageResource(R.drawable.ic_read_sound_normal)
                            }
                        }
                    }
                })
            }

            // The icon switches to the playing drawable before the source is set, and is
            // remembered so stopSpeaking or resetIcon can revert it.
            view.setImageResource(R.drawable.ic_read_sound_playing)
            (view.drawable as? Animatable)?.start()
            speakingIcon = view
            setDataSource(Uri.parse(url))
            // startPosition is an Int, widened to the Long the player takes.
            seekTo(startPosition * 1L)
            start()
        }
    }

    /**
     * Does nothing when no path exists for id or the file is missing; otherwise marks recorder as
     * playing and clears that flag when RxExoAudio reports an error or completion.
     */
    fun playRecordedAudio(context: Context, id: Long, recorder: SpeakRecorder) {
        AudioPathUtils.getRecordPath(context, id)?.let file@{
            val file = File(it)
            if (!file.exists()) {
                return@file
            }
            this.recorder = recorder
            recorder.startPlaying()
            // Emitted values are ignored; only the terminal error and completion events act on the
            // recorder.
            RxExoAudio.singleton.play(PlayConfig.fromFile(file)).subscribe(Consumer<Boolean> { }, object : Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    recorder.stopPlaying()
                }
            }, object : Action{
                override fun run() {
                    recorder.stopPlaying()
                }
            })
        }
    }

    /**
     * Has no effect until initPlayer or playWithAnimation has created the player.
     */
    fun playUrl(url: String?) {
        player?.apply {
            setDataSource(Uri.parse(url))
            start()
        }
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    /**
     * The player is nulled so a later initPlayer builds a new one, and the poller callback is
     * cleared to drop references to the old listener and views.
     */
    fun release() {
        player?.release()
        player = null
        RxExoAudio.singleton.stopAndClearListeners()
        recorder?.releaseResources()
        recorder = null
        positionTracker.stop()
        positionTracker.setCallback(null)
        mediaPlayer?.release()
    }

}
