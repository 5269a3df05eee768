/*
 * Drives a speaker icon that plays one word's pronunciation through the shared
 * RxExoAudio.singleton player. It shows a looping animation while audio plays and a still icon
 * otherwise. playAudio picks a URL, stops any current clip, checks the network, then starts the
 * animation and subscribes to playback, and both the error and completion callbacks put the still
 * icon back. Every instance asks the same singleton, so isPlaying in toggleAudio and stopAudio
 * reflects any clip, not only this view's.
 */
package com.belvatia.activity.ui.word.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.belvatia.activity.R
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.toast
import com.belvatia.activity.utils.NetworkUtils

class WordAudioView(context: Context, attributeSet: AttributeSet): AppCompatImageView(context, attributeSet) {
    /**
     * Holds the drawable started by showAnimatedIcon so a later icon change can stop it; it is
     * null when the current drawable is not an AnimationDrawable.
     */
    private var animationDrawable: AnimationDrawable? = null

    private fun showStaticIcon(speakerOn: Boolean) {
        if (animationDrawable?.isRunning == true) {
            animationDrawable?.stop()
        }
        setImageResource(if (speakerOn) R.mipmap.word_audio_on else R.mipmap.word_audio)
    }

    private fun showAnimatedIcon(speakerOn: Boolean) {
        if (animationDrawable?.isRunning == true) {
            animationDrawable?.stop()
        }
        val resID = if (speakerOn) R.drawable.word_audio_anim else R.drawable.word_audio_anim_black
        setImageResource(resID)
        // If the resource does not inflate to an AnimationDrawable, the field becomes null and the
        // start below does nothing.
        animationDrawable = drawable as? AnimationDrawable
        animationDrawable?.start()
    }

    fun toggleAudio(firstUrl: String, secondUrl: String, speakerOn: Boolean = false) {
        if (RxExoAudio.singleton.isPlaying()) {
            stopAudio(speakerOn)
        } else {
            playAudio(firstUrl, secondUrl, speakerOn)
        }
    }

    @SuppressLint("CheckResult")
    fun playAudio(firstUrl: String, secondUrl: String, speakerOn: Boolean = false) {
        // Fall back to the second url when the first one is missing
        val uriStr = if (firstUrl.isEmpty()) secondUrl else firstUrl
        // With both URLs empty the method returns before stopping anything, so the icon and any
        // running clip stay as they are.
        if (uriStr.isEmpty()) {
            return
        }
        // Any clip already playing on the shared player is stopped and the icon reset before the
        // new clip starts.
        stopAudio(speakerOn)
        val config = PlayConfig.fromUrl(uriStr)
        if (!NetworkUtils.isNetworkAvailable(context)) {
            context.toast("暂无该单词音频，请连接网络重试")
            showStaticIcon(speakerOn)
        } else {
            showAnimatedIcon(speakerOn)
            RxExoAudio.singleton
                .play(config)
                .subscribe({}, {
                    showStaticIcon(speakerOn)
                }, {
                    showStaticIcon(speakerOn)
                })
        }
    }

    fun stopAudio(speakerOn: Boolean = false) {
        if (RxExoAudio.singleton.isPlaying()) {
            RxExoAudio.singleton.stopPlayback()
            showStaticIcon(speakerOn)
        }
    }

    fun release() {
        RxExoAudio.singleton.stopAndClearListeners()
    }
}
