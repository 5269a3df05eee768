/*
 * Shows a bottom-anchored guide that plays a prompt sound and closes itself 2.5 seconds after
 * setup. onDestroyView frees the player and cancels the pending close.
 */
package com.belvatia.activity.widget.dialog

import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReadAheadGuideDialog : XXBBaseDialog() {

    private var mediaPlayer: MediaPlayer? = null
    private var dismissJob: Job? = null

    companion object {
        fun newInstance(): ReadAheadGuideDialog {
            return ReadAheadGuideDialog()
        }
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        mediaPlayer = MediaPlayer.create(context, R.raw.click_next_question)
        mediaPlayer?.start()

        // dismissAllowingStateLoss lets the timed close proceed even if the host state has already
        // been saved.
        dismissJob = Main().launch {
            delay(2500)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        // Cancelling stops the delayed dismiss from running after the view is gone, for example
        // when the dialog was closed early.
        dismissJob?.cancel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_read_ahead_guide
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
