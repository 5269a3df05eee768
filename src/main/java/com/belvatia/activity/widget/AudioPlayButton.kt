/*
 * A play/pause icon button with three looks: paused, loading with a spinning icon, and playing.
 * Two flags, playing and loading, hold the current state. A tap switches between playing and
 * paused and then notifies the listener. Taps are ignored while loading. Callers set the loading
 * and playing states from outside through the show methods. The rotation animator is created on
 * first use and handed to AnimationUtils2 on detach.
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

class AudioPlayButton(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {

    private var playing = false
    /**
     * showLoading sets this flag but leaves playing as it was. Only showPlaying or showPaused
     * clears it.
     */
    private var loading = false
    private var rotationAnimator: ObjectAnimator? = null
    var playStateChangedListener: PlayStateChangedListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.v_audio_play_button, this)
        findViewById<ImageView>(R.id.icon).setOnClickListener {
            if (loading) {
                return@setOnClickListener
            }
            // The icon switches before the listener is told, so the listener sees the new state
            // already shown.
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
        // Created on first use and reused on later loading spells.
        if (rotationAnimator == null) {
            rotationAnimator = AnimationUtils2.createRotateAnimator(findViewById<ImageView>(R.id.icon))
        }
        // Skipping start on a running animator keeps the spin from jumping back to its start.
        if (rotationAnimator?.isRunning == true) {
            return
        }
        rotationAnimator?.start()
    }

    private fun stopRotation() {
        rotationAnimator?.cancel()
        // Cancelling the animator can leave the icon tilted, so its rotation is reset to upright.
        findViewById<ImageView>(R.id.icon).rotation = 0f
    }

    fun showPlaying() {
        playing = true
        loading = false
        findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_practice_audition_playing)
        stopRotation()
    }

    fun showLoading() {
        loading = true
        findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_practice_audition_loading)
        startRotation()
    }

    fun showPaused() {
        playing = false
        loading = false
        findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_practice_audition_normal)
        stopRotation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AnimationUtils2.releaseAnimator(rotationAnimator)
    }

    interface PlayStateChangedListener {
        fun onPlay()
        fun onPause()
    }
}
