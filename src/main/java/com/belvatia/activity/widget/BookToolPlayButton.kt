/*
 * Play/pause toggle whose inflated icon shows one of three images, for playing, loading and
 * paused. Taps on the icon switch between playing and paused and report the change to
 * playStateChangedListener, but they are ignored while loading. showLoading spins the icon with a
 * lazily created rotation animator, which the other two states cancel and reset.
 */
package com.belvatia.activity.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.utils.AnimationUtils2

class BookToolPlayButton(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Changed only by the show methods. showLoading leaves playing as it was, so the next tap
     * after loading toggles from that earlier value.
     */
    private var playing = false
    private var loading = false
    var playStateChangedListener: PlayStateChangedListener? = null

    private var rotateAnimator: ObjectAnimator? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_book_tool_play_button, this)
        // The icon changes before the listener runs, so a listener can call showLoading to replace
        // it.
        rootView.findViewById<ImageView>(R.id.icon).setOnClickListener {
            if (loading) return@setOnClickListener
            if (playing) {
                showPaused()
                playStateChangedListener?.onPause()
            } else {
                showPlaying()
                playStateChangedListener?.onPlay()
            }
        }
    }

    private fun startRotation() {
        // The animator is created once and reused; the isRunning check keeps repeated showLoading
        // calls from restarting the spin.
        if (rotateAnimator == null) {
            val iv = findViewById<ImageView>(R.id.icon)
            rotateAnimator = AnimationUtils2.createRotateAnimator(iv)
        }
        rotateAnimator?.let {
            if (!it.isRunning) {
                it.start()
            }
        }
    }

    private fun stopRotation() {
        rotateAnimator?.cancel()
        val iv = findViewById<ImageView>(R.id.icon)
        // Resets the angle so the icon is not left part-way through a turn.
        iv.rotation = 0f
    }

    fun showPlaying() {
        playing = true
        loading = false
        findViewById<ImageView>(R.id.icon).apply {
            setImageResource(R.mipmap.book_tool_play_button_0c9)
        }
        stopRotation()
    }

    fun showLoading() {
        loading = true
        findViewById<ImageView>(R.id.icon).apply {
            setImageResource(R.mipmap.book_tool_play_button_0c8)
        }
        startRotation()
    }

    fun showPaused() {
        playing = false
        loading = false
        findViewById<ImageView>(R.id.icon).apply {
            setImageResource(R.mipmap.book_tool_play_button_0ca)
        }
        stopRotation()
    }

    /**
     * Passes the animator to AnimationUtils2.releaseAnimator when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AnimationUtils2.releaseAnimator(rotateAnimator)
    }

    interface PlayStateChangedListener {
        fun onPlay()
        fun onPause()
    }
}
