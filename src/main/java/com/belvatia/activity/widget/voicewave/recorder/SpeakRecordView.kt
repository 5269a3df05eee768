/*
 * Drives a speaking-practice recorder screen: it inflates one layout and then turns each call from
 * the RecordView interface into changes on the child views it finds there. No view references are
 * stored, so every method looks its child up again by id through rootView. The usual cycle is
 * this: finishRecording starts the wave and shrinks both audio players to nothing. setLoading then
 * shows the progress bar while the recording is saved or scored. Finally showResult writes the
 * score and bounces the players back. cancel returns the views to that resting layout from any
 * point in the cycle.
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
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.voicewave.player.OriAudioPlayer
import com.belvatia.activity.widget.voicewave.player.RecordAudioPlayer
import com.belvatia.activity.widget.voicewave.wave.SpeakWaveView

/**
 * When starAnim is true, the star rating animates its stars; it is passed to the widget once, in
 * inflate.
 */
class SpeakRecordView(private val starAnim: Boolean): RecordView {

    /**
     * Set only in inflate; any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    override fun inflate(parent: ViewGroup): View {
        // speak recorder layout
        rootView = LayoutInflater.from(parent.context).inflate(R.layout.view_speak_record, parent)
        rootView.findViewById<ArithmeticStars>(R.id.star_rating).setStarAnimEnable(starAnim)
        return rootView
    }

    override fun setLoading(scoring: Boolean) {
        rootView.findViewById<SpeakWaveView>(R.id.wave).stop()
        rootView.findViewById<ProgressBar>(R.id.record_pb).visibility = View.VISIBLE
        // Only the text differs between scoring and saving; the wave stops and the progress bar
        // shows in both cases.
        rootView.findViewById<TextView>(R.id.clickRecordTv).text = if (scoring) "正在打分" else "正在保存录音"
    }

    override fun setScore(score: Int) {
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setScore(score)
    }

    override fun setOriginalState(state: Int) {
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).setState(state)
    }

    override fun getState(): Int {
        return rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).getState()
    }

    override fun setPlaying(showScore: Boolean) {
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setShowScore(showScore)
    }

    override fun getRecordButton(): View {
        return rootView.findViewById<ImageView>(R.id.record)
    }

    /**
     * Running scale animations are cancelled before scale is reset to 1, so a hide that is still
     * in progress cannot keep shrinking the players after the reset.
     */
    override fun cancel() {
        rootView.findViewById<SpeakWaveView>(R.id.wave).stop()
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).animate().cancel()
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).animate().cancel()
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).scaleX = 1f
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).scaleY = 1f
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.oriAudioTv).visibility = View.VISIBLE
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).scaleX = 1f
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).scaleY = 1f
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.recordAudioTv).visibility = View.VISIBLE
        // This is the same resting prompt that showResult sets.
        rootView.findViewById<TextView>(R.id.clickRecordTv).text = "点击录音"
    }

    /**
     * A negative count hides the rating. Zero or more shows it and lights that many stars, so 0
     * leaves a visible rating with no stars lit.
     */
    override fun setStars(stars: Int) {
        if (stars < 0) {
            rootView.findViewById<ArithmeticStars>(R.id.star_rating).visibility = View.GONE
        } else {
            if (rootView.findViewById<ArithmeticStars>(R.id.star_rating).visibility != View.VISIBLE) {
                rootView.findViewById<ArithmeticStars>(R.id.star_rating).visibility = View.VISIBLE
            }
            rootView.findViewById<ArithmeticStars>(R.id.star_rating).setLightStars(stars)
        }
    }

    /**
     * This does nothing here; the players appear and disappear only through the scale animations.
     */
    override fun setPlayerVisibility(visibility: Int) {}

    /**
     * Unlike setScore, this also ends the loading state and brings the players back with a
     * bounce.
     */
    override fun showResult(score: Int) {
        rootView.findViewById<ProgressBar>(R.id.record_pb).visibility = View.GONE
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setScore(score)
        rootView.findViewById<SpeakWaveView>(R.id.wave).stop()
        rootView.findViewById<TextView>(R.id.clickRecordTv).text = "点击录音"
        showAudioPlayers()
    }

    /**
     * This puts the view into its recording state: the wave runs, the prompt asks the user to tap
     * to stop, any progress bar is hidden, and both players shrink away.
     */
    override fun finishRecording() {
        rootView.findViewById<SpeakWaveView>(R.id.wave).start()
        rootView.findViewById<TextView>(R.id.clickRecordTv).text = "点击停止录音"
        rootView.findViewById<ProgressBar>(R.id.record_pb).visibility = View.GONE
        hideAudioPlayers()
    }

    /**
     * Each player bounces back to full size, and its label reappears only once that player's
     * animation has ended.
     */
    private fun showAudioPlayers() {
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).animate().scaleX(1f).scaleY(1f).setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator?) {
                        rootView.findViewById<TextView>(R.id.oriAudioTv).visibility = View.VISIBLE
                    }
                }).start()
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).animate().scaleX(1f).scaleY(1f).setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator?) {
                        rootView.findViewById<TextView>(R.id.recordAudioTv).visibility = View.VISIBLE
                    }
                }).start()
    }

    /**
     * The labels disappear as soon as the shrink starts, not when it ends. The players keep
     * VISIBLE and are hidden only by reaching scale 0, which is why cancel can restore them by
     * resetting scale alone.
     */
    private fun hideAudioPlayers() {
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).animate().scaleX(0f).scaleY(0f).setInterpolator(LinearInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator?) {
                        rootView.findViewById<TextView>(R.id.oriAudioTv).visibility = View.GONE
                    }
                }).start()
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).animate().scaleX(0f).scaleY(0f).setInterpolator(LinearInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator?) {
                        rootView.findViewById<TextView>(R.id.recordAudioTv).visibility = View.GONE
                    }
                }).start()
    }


    /**
     * The volume goes straight to the wave view; this class does no scaling or bounds checking.
     */
    override fun onVolumeChanged(volume: Int) {
        rootView.findViewById<SpeakWaveView>(R.id.wave).setVolume(volume)
    }

    override fun clickRecord() {
        // This simulates a tap, so whatever click listener the record button has runs as if the
        // user had pressed it.
        rootView.findViewById<ImageView>(R.id.record).performClick()
    }

    override fun onResume() {
        // On resume, this taps the original player, which runs that player's click listener.
        rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).performClick()
    }

    override fun onPause() {

    }

    /**
     * Only the wave is stopped here; player animations and states are left as they are.
     */
    override fun release() {
        rootView.findViewById<SpeakWaveView>(R.id.wave).stop()
    }

    override fun getRecordPlayer(): View {
        return rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer)
    }

    override fun getOriginalPlayer(): View {
        return rootView.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer)
    }

    override fun enableRecordButton() {
        rootView.findViewById<ImageView>(R.id.record).isEnabled = true
    }

    override fun disableRecordButton() {
        rootView.findViewById<ImageView>(R.id.record).isEnabled = false
    }

    override fun setPlayerState(state: Int) {
        rootView.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setState(state)
    }

    /**
     * There is no ripple view in this layout, so callers must handle null.
     */
    override fun getRippleView(): View? {
        return null
    }
}
