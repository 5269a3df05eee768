/*
 * Drives a recording panel with one recording player, a SpeakWaveView, an ArithmeticStars rating,
 * a record button and a progress bar. inflate must run first: it sets the lateinit root and passes
 * the starAnim flag to the stars. finishRecording starts the wave, hides the progress bar and the
 * stars, and shrinks the player; after that, volume readings go to the wave. setLoading stops the
 * wave and shows the progress bar. showResult hides the progress bar, sets the score, stops the
 * wave and bounces the player back.
 */
package com.belvatia.activity.widget.voicewave.recorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar

import com.belvatia.activity.R
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.voicewave.player.RecordAudioPlayer
import com.belvatia.activity.widget.voicewave.wave.SpeakWaveView

/**
 * starAnim is read only once, in inflate, where it is passed to setStarAnimEnable on the star
 * rating.
 */
class StarRecordView(private val starAnim: Boolean) : RecordView {

    private lateinit var view: View

    /**
     * Scales the player linearly to zero and makes it GONE only when the animation ends.
     */
    private fun shrinkPlayer() {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(LinearInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).visibility = View.GONE
                    }
                }).start()
    }

    /**
     * The player is made VISIBLE as the animation starts, so it is seen growing back to full size
     * with a bounce.
     */
    private fun expandPlayer() {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).visibility = View.VISIBLE
                    }
                }).start()
    }

    override fun getState(): Int {
        return view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).getState()
    }

    override fun getRecordButton(): View {
        return view.findViewById<ImageView>(R.id.record)
    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onVolumeChanged(volume: Int) {
        // Each volume reading is forwarded to the wave view unchanged.
        view.findViewById<SpeakWaveView>(R.id.wave).setVolume(volume)
    }

    /**
     * Stops the wave and clears the listener before cancelling, so a pending shrink listener
     * cannot hide the player. Visibility is not restored here, so a player already GONE after a
     * finished shrink stays GONE until showResult or setPlayerVisibility shows it again.
     */
    override fun cancel() {
        view.findViewById<SpeakWaveView>(R.id.wave).stop()

        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).apply {
            animate().setListener(null).cancel()
            scaleX = 1f
            scaleY = 1f
        }
    }

    /**
     * Stopping the wave is the only cleanup this panel does.
     */
    override fun release() {
        view.findViewById<SpeakWaveView>(R.id.wave).stop()
    }

    override fun setScore(score: Int) {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setScore(score)
    }

    override fun setPlayerState(state: Int) {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setState(state)
    }

    /**
     * This layout has no ripple view, so callers always get null here.
     */
    override fun getRippleView(): View? = null

    override fun finishRecording() {
        view.findViewById<SpeakWaveView>(R.id.wave).start()
        view.findViewById<ProgressBar>(R.id.record_pb).visibility = View.GONE
        view.findViewById<ArithmeticStars>(R.id.star_rating).visibility = View.GONE
        shrinkPlayer()
    }

    override fun enableRecordButton() {
        view.findViewById<ImageView>(R.id.record).isEnabled = true
        view.findViewById<ImageView>(R.id.record).setImageResource(R.mipmap.dual_player_record_view_128)
    }

    override fun getRecordPlayer(): View {
        return view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer)
    }

    // This layout has no separate original player; the root view stands in for it.
    override fun getOriginalPlayer(): View {
        return view
    }

    override fun clickRecord() {
        view.findViewById<ImageView>(R.id.record).performClick()
    }

    override fun inflate(parent: ViewGroup): View {
        // Because parent is passed as the root, inflate returns parent itself, so view is the
        // parent. The star flag is applied straight away, before any setStars call.
        view = LayoutInflater.from(parent.context).inflate(R.layout.view_star_record, parent)
        view.findViewById<ArithmeticStars>(R.id.star_rating).setStarAnimEnable(starAnim)
        return view
    }

    override fun setLoading(loading: Boolean) {
        view.findViewById<SpeakWaveView>(R.id.wave).stop()
        view.findViewById<ProgressBar>(R.id.record_pb).visibility = View.VISIBLE
    }

    /**
     * A negative count only hides the rating. Any other value, zero included, makes the rating
     * visible and passes the count on. For example, setStars(3) shows the stars and calls
     * setLightStars(3), while setStars(-1) just sets GONE.
     */
    override fun setStars(stars: Int) {
        if (stars < 0) {
            view.findViewById<ArithmeticStars>(R.id.star_rating).visibility = View.GONE
            return
        }

        // Visibility is written only when it changes.
        if (view.findViewById<ArithmeticStars>(R.id.star_rating).visibility != View.VISIBLE) {
            view.findViewById<ArithmeticStars>(R.id.star_rating).visibility = View.VISIBLE
        }

        view.findViewById<ArithmeticStars>(R.id.star_rating).setLightStars(stars)
    }

    /**
     * There is no separate original player, so any state passed here is ignored.
     */
    override fun setOriginalState(state: Int) {
    }

    override fun disableRecordButton() {
        view.findViewById<ImageView>(R.id.record).isEnabled = false
        view.findViewById<ImageView>(R.id.record).setImageResource(R.mipmap.dual_player_record_view_127)
    }

    override fun setPlayerVisibility(visibility: Int) {
        // The value is applied to the recording player as given, for example View.GONE or
        // View.VISIBLE, which cancels out a GONE left by a finished shrink.
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).visibility = visibility
    }

    /**
     * The wave is stopped before the player returns, so the wave does not keep running while the
     * result is shown.
     */
    override fun showResult(score: Int) {
        view.findViewById<ProgressBar>(R.id.record_pb).visibility = View.GONE
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setScore(score)
        view.findViewById<SpeakWaveView>(R.id.wave).stop()
        expandPlayer()
    }

    override fun setPlaying(playing: Boolean) {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setShowScore(playing)
    }
}
