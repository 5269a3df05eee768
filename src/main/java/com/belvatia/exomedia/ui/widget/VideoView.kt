package com.belvatia.exomedia.ui.widget

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackErrorListener
import com.belvatia.exomedia.playback.Startable

/**
 * A video player view: plays one of two sources (the high-definition one or the backup one) with
 * the platform player, shows VideoControls over it and reports progress, completion and errors.
 * start() is refused while any start interceptor answers true.
 */
class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val player = android.widget.VideoView(context)
    val videoControls: VideoControls = VideoControls(context)
    private val interceptors = ArrayList<Startable>()
    private var completionListener: PlaybackCompletionListener? = null
    private var errorListener: PlaybackErrorListener? = null
    private var videoUri: Uri? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressPoll = object : Runnable {
        override fun run() {
            videoControls.updateProgress(getCurrentPosition(), getDuration())
            if (player.isPlaying) handler.postDelayed(this, 500)
        }
    }

    val isPlaying: Boolean get() = player.isPlaying

    init {
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(videoControls, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        videoControls.videoView = this
        player.setOnPreparedListener {
            handler.removeCallbacks(progressPoll)
            handler.post(progressPoll)
        }
        player.setOnCompletionListener {
            videoControls.updatePlaying(false)
            completionListener?.onCompletion()
        }
        player.setOnErrorListener { _, what, extra ->
            videoControls.updatePlaying(false)
            errorListener?.onError(IllegalStateException("playback error $what/$extra")) ?: false
        }
        setOnClickListener {
            if (videoControls.visibility == View.VISIBLE) videoControls.hide() else videoControls.show()
        }
    }

    /** Replaces every start interceptor with this one. */
    fun setStartInterceptor(interceptor: Startable) {
        interceptors.clear()
        interceptors.add(interceptor)
    }

    fun addStartInterceptor(interceptor: Startable) {
        interceptors.add(interceptor)
    }

    fun setOnCompletionListener(listener: PlaybackCompletionListener?) {
        completionListener = listener
    }

    fun setOnErrorListener(listener: PlaybackErrorListener?) {
        errorListener = listener
    }

    /**
     * definition 1 plays the first source, 2 the backup one; a missing source falls back to the
     * other.
     */
    fun setVideoURI(uri: Uri?, backupUri: Uri?, definition: Int) {
        videoUri = if (definition == 2) backupUri ?: uri else uri ?: backupUri
        videoUri?.let { player.setVideoURI(it) }
    }

    fun getVideoUrl(): String = videoUri?.toString() ?: ""

    fun start() {
        if (interceptors.any { it.start() }) return
        player.start()
        videoControls.updatePlaying(true)
        handler.removeCallbacks(progressPoll)
        handler.post(progressPoll)
    }

    fun pause() {
        player.pause()
        videoControls.updatePlaying(false)
        handler.removeCallbacks(progressPoll)
    }

    /** Plays the current source again from its start. */
    fun restart() {
        videoUri?.let { player.setVideoURI(it) }
        seekTo(0)
        start()
    }

    fun stopPlayback() {
        player.stopPlayback()
        videoControls.updatePlaying(false)
        handler.removeCallbacks(progressPoll)
    }

    fun seekTo(milliseconds: Long) {
        player.seekTo(milliseconds.toInt())
    }

    fun getDuration(): Long = player.duration.toLong().coerceAtLeast(0)

    fun getCurrentPosition(): Long = player.currentPosition.toLong().coerceAtLeast(0)

    /** Keeps the screen on while the video is shown. */
    fun configureDisplay() {
        keepScreenOn = true
    }

    /** Shows the controls over the video. */
    fun configureControls() {
        videoControls.show()
    }

    /** Starts the next source from its beginning. */
    fun configurePlayback() {
        seekTo(0)
    }

    fun hideSystemUi() {
        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /** Stops playback and drops the listeners. */
    fun release() {
        stopPlayback()
        completionListener = null
        errorListener = null
        interceptors.clear()
    }

    fun onDestroy() {
        release()
    }
}
