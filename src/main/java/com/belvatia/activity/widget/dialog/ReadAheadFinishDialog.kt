/*
 * Plays a one-off sound in a dialog that neither back press nor outside taps can close, and frees
 * the player when the view is destroyed.
 */
package com.belvatia.activity.widget.dialog

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R

class ReadAheadFinishDialog : XXBBaseDialog() {

    private var mediaPlayer: MediaPlayer? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_read_ahead_finish
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        setCancelableOnTouchOutside(false)
        setCancelable(false)

        mediaPlayer = MediaPlayer.create(context, R.raw.total_learning)
        mediaPlayer?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stop, release, then null, so a later destroy call skips the released player.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
