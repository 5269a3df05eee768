/*
 * Drives a recording panel with two players, an OriAudioPlayer and a RecordAudioPlayer, plus a
 * record button, a progress bar and a ripple view. inflate must run first, because it sets the
 * lateinit root that every other method searches with findViewById on each call. finishRecording
 * hides the progress bar and shrinks both players until they are hidden. showResult hides the
 * progress bar, sets the score on the recording player and bounces both players back in. cancel
 * stops any running scale animation and restores both players at full size and visible.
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
import com.belvatia.activity.widget.XXBRippleView
import com.belvatia.activity.widget.voicewave.player.OriAudioPlayer
import com.belvatia.activity.widget.voicewave.player.RecordAudioPlayer

class DualPlayerRecordView : RecordView {

    /**
     * Root of the inflated layout, set only by inflate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View

    /**
     * Scales both players linearly to zero at the same time. Each player turns GONE only when its
     * own animation ends, so it keeps its place in the layout while it shrinks.
     */
    private fun shrinkPlayers() {
        view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(LinearInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).visibility = View.GONE
                    }
                }).start()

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
     * Reverse of shrinkPlayers: each player is made VISIBLE as its animation starts, so a GONE
     * player is seen growing from scale 0 back to 1, with a bounce at the end.
     */
    private fun expandPlayers() {
        view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).visibility = View.VISIBLE
                    }
                }).start()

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

    /**
     * State is read from the recording player only; the original player's state can only be set,
     * through setOriginalState.
     */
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

    }

    /**
     * The listener is cleared before cancelling so that a pending shrink listener cannot set the
     * player GONE when the cancelled animation ends, which would undo the reset below.
     */
    override fun cancel() {
        view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).apply {
            animate().setListener(null).cancel()
            scaleX = 1f
            scaleY = 1f
            visibility = View.VISIBLE
        }

        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).apply {
            animate().setListener(null).cancel()
            scaleX = 1f
            scaleY = 1f
            visibility = View.VISIBLE
        }
    }

    override fun release() {

    }

    override fun setScore(score: Int) {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setScore(score)
    }

    override fun setPlayerState(state: Int) {
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setState(state)
    }

    /**
     * Paired with showResult, which brings the players back.
     */
    override fun finishRecording() {
        view.findViewById<ProgressBar>(R.id.record_pb).visibility = View.GONE
        shrinkPlayers()
    }

    override fun enableRecordButton() {
        view.findViewById<ImageView>(R.id.record).isEnabled = true
        // The enabled and disabled states use two different mipmaps; disableRecordButton sets the
        // other one.
        view.findViewById<ImageView>(R.id.record).setImageResource(R.mipmap.dual_player_record_view_128)
    }

    override fun getRecordPlayer(): View {
        return view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer)
    }

    override fun getOriginalPlayer(): View {
        return view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer)
    }

    /**
     * Runs whatever click listener the caller set on the button, just as a tap would.
     */
    override fun clickRecord() {
        view.findViewById<ImageView>(R.id.record).performClick()
    }

    override fun inflate(parent: ViewGroup): View {
        // Because parent is passed as the root, the layout is attached to it and inflate returns
        // parent itself. So view is the parent, and later lookups search the whole parent.
        view = LayoutInflater.from(parent.context).inflate(R.layout.view_dual_player_record, parent)
        return view
    }

    override fun setLoading(loading: Boolean) {
        view.findViewById<ProgressBar>(R.id.record_pb).visibility = View.VISIBLE
    }

    override fun setStars(stars: Int) {

    }

    override fun setOriginalState(state: Int) {
        view.findViewById<OriAudioPlayer>(R.id.oriAudioPlayer).setState(state)
    }

    override fun disableRecordButton() {
        view.findViewById<ImageView>(R.id.record).isEnabled = false
        view.findViewById<ImageView>(R.id.record).setImageResource(R.mipmap.dual_player_record_view_127)
    }

    /**
     * Returns null if the layout has no ripple_view, which the nullable return type allows.
     */
    override fun getRippleView(): View? {
        return view.findViewById<XXBRippleView>(R.id.ripple_view)
    }

    override fun setPlayerVisibility(visibility: Int) {

    }

    /**
     * The score is set before the players bounce back, so the recording player already holds it
     * when it reappears.
     */
    override fun showResult(score: Int) {
        view.findViewById<ProgressBar>(R.id.record_pb).visibility = View.GONE
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setScore(score)
        expandPlayers()
    }

    override fun setPlaying(playing: Boolean) {
        // Here the playing flag only controls whether the recording player shows its score.
        view.findViewById<RecordAudioPlayer>(R.id.recordAudioPlayer).setShowScore(playing)
    }
}
