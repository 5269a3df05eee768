/*
 * Builds a two-row bar of buttons and a seek bar over a VideoView, which hooks itself in through
 * videoView and then drives the bar through updatePlaying and updateProgress. Button presses are
 * offered to buttonListener first. Only the play/pause press has a fallback: it toggles the video
 * when the listener is absent or answers false. Dragging the bar seeks the video, while show and
 * hide change visibility and tell the FullScreenListener.
 */
package com.belvatia.exomedia.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.belvatia.exomedia.listener.ButtonEventListener
import com.belvatia.exomedia.listener.FullScreenListener
import com.belvatia.exomedia.listener.ProgressUpdateListener

/**
 * The controls over a VideoView: back, title, play/pause, next and cast buttons and a progress bar.
 * Button presses go to the ButtonEventListener first; the bar seeks the video.
 */
class VideoControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var buttonListener: ButtonEventListener? = null
    private var visibilityListener: FullScreenListener? = null
    private var progressListener: ProgressUpdateListener? = null
    /**
     * VideoView's init sets this to itself; while it is null, play/pause and seeking do nothing.
     */
    internal var videoView: VideoView? = null

    private val titleView = TextView(context)
    private val playPause = Button(context)
    private val seekBar = SeekBar(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#66000000"))
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(Button(context).apply {
            text = "返回"
            // The returned Boolean is dropped, so with no listener or a false answer the back
            // press has no effect.
            setOnClickListener { buttonListener?.onBackPressed() }
        })
        titleView.setTextColor(Color.WHITE)
        // Zero width with weight 1 lets the title take whatever width the two buttons leave.
        bar.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(Button(context).apply {
            text = "投屏"
            setOnClickListener { buttonListener?.onCastClicked() }
        })
        addView(bar)
        val bottom = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        playPause.text = "播放"
        playPause.setOnClickListener {
            // The check against true covers both a null listener and a false answer; VideoView's
            // start interceptors can still refuse the start that follows.
            if (buttonListener?.onPlayPauseClicked() != true) {
                videoView?.let { v -> if (v.isPlaying) v.pause() else v.start() }
            }
        }
        bottom.addView(playPause)
        bottom.addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bottom.addView(Button(context).apply {
            text = "下一个"
            setOnClickListener { buttonListener?.onNextClicked() }
        })
        addView(bottom)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. updateProgress sets progress from code, which arrives here
                // with fromUser false, so the progress poll never causes a seek. Progress is in
                // milliseconds because max is the duration.
                if (fromUser) videoView?.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setButtonListener(listener: ButtonEventListener?) {
        buttonListener = listener
    }

    fun setVisibilityListener(listener: FullScreenListener?) {
        visibilityListener = listener
    }

    fun setProgressUpdateListener(listener: ProgressUpdateListener?) {
        progressListener = listener
    }

    fun show() {
        visibility = VISIBLE
        visibilityListener?.onFullScreen()
    }

    fun hide() {
        visibility = GONE
        visibilityListener?.onControlsHidden()
    }

    internal fun updatePlaying(playing: Boolean) {
        playPause.text = if (playing) "暂停" else "播放"
    }

    /**
     * VideoView's progress poll calls this every 500 ms while playing. With position 61500 and
     * duration 120000, the bar gets max 120000 and progress 61500. A negative duration gives max
     * 0, and SeekBar keeps progress within its max.
     */
    internal fun updateProgress(position: Long, duration: Long) {
        seekBar.max = duration.toInt().coerceAtLeast(0)
        seekBar.progress = position.toInt()
        progressListener?.onProgressUpdate(position, duration)
    }
}
