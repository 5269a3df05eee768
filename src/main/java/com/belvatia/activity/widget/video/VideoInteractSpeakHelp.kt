/*
 * Turns a speaking score and attempt count into a star level, shows the matching star icon and
 * plays feedback audio. It also plays a phonetic clip from a URL and a saved recording from disk.
 * All playback goes through the shared RxExoAudio singleton, so stop() halts whatever clip this
 * helper started. Each completion callback runs when its clip finishes or fails, not on each
 * emitted value.
 */
package com.belvatia.activity.widget.video

import android.content.Context
import com.belvatia.activity.R
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.recordlib.recorder.RecordService
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File

class VideoInteractSpeakHelp {

    /**
     * The icon callback is skipped for level 0, where getStarIconRes returns -1. threeStarCallBack
     * runs only for three stars, after that clip ends or errors; lower levels play a short sound
     * and never call it.
     */
    fun setScore(score: Int, attempts: Int, iconRes: (starRes: Int, level: Int) -> Unit, threeStarCallBack: () -> Unit) {
        val starLevel = calculateStarLevel(score, attempts)
        val imageRes = getStarIconRes(starLevel)
        if (imageRes > 0) {
            iconRes(imageRes, starLevel)
        }
        playScoreSound(score, starLevel, attempts) {
            threeStarCallBack()
        }
    }

    private fun playScoreSound(score: Int, starLevel: Int, attempts: Int, callback: () -> Unit) {

        // Level 3 is reached only with a score of 80 or more.
        if (starLevel > 2) {
            RxExoAudio.singleton.play(PlayConfig.fromRawRes(R.raw.video_interact_three_star))
                .subscribe(Consumer<Boolean> { }, Consumer<Throwable> {
                    callback()
                }, Action {
                    callback()
                })
        } else {
            // Attempts can raise a weak score's sound one step: a score of 30 picks the low sound
            // after 2 attempts and the mid sound after 3, and a score of 45 picks the low sound
            // after 1 attempt and the mid sound after 2.
            val id = if (score in 0..39) {
                // 0-39
                if (attempts <= 2) {
                    OperatorSoundUtils.lowScoreSoundId
                } else {
                    OperatorSoundUtils.midScoreSoundId
                }
            } else if (score in 40..59) {
                // 40-59
                if (attempts > 1) {
                    OperatorSoundUtils.midScoreSoundId
                } else {
                    OperatorSoundUtils.lowScoreSoundId
                }
            } else if (score in 60..79) {
                // 60-79
                OperatorSoundUtils.midScoreSoundId
            } else if (score in 80..100) {
                //80-100
                OperatorSoundUtils.highScoreSoundId
            } else {
                OperatorSoundUtils.lowScoreSoundId
            }

            OperatorSoundUtils.instance.playSound(id)
        }
    }


    fun playPhonetic(phoneticUS: String, phoneticUK: String, callBack: (() -> Unit)?) {
        // Stopping first keeps a new clip from overlapping one already playing.
        RxExoAudio.singleton.stopPlayback()
        // The US audio is preferred, and the UK audio is used only when the US string is empty.
        val audio = if (phoneticUS.isNotEmpty()) phoneticUS else phoneticUK
        RxExoAudio.singleton.play(PlayConfig.fromUrl(audio))
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean?) {
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    callBack?.invoke()
                }
            }, object : Action {
                override fun run() {
                    callBack?.invoke()
                }
            })
    }

    fun playRecording(context: Context, recordIndex: Int, fromCache: Boolean, showRecoding: () -> Unit, callBack: () -> Unit) {
        // The cached path may be null, which the check below handles. Otherwise the path is built
        // as basePath/index/index plus the current recorder format's extension, so index 2 gives
        // base/2/2 followed by that extension.
        val path = if (fromCache) {
            AudioPathUtils.recordingPath(context, recordIndex)
        } else {
            val bathPath = AudioPathUtils.basePath(context)
            val format = RecordService.getCurrentConfig().format
            bathPath + File.separator + recordIndex + File.separator + recordIndex + format.extension
        }
        if (path != null) {
            val file = File(path)
            // When the file is missing, nothing plays and neither showRecoding nor callBack runs.
            if (file.exists()) {
                showRecoding()
                RxExoAudio.singleton.play(PlayConfig.fromFile(file))
                    .subscribe(Consumer<Boolean> { }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            callBack()
                        }

                    }, object : Action {
                        override fun run() {
                            callBack()
                        }
                    })
            }
        }
    }

    fun stop() {
        RxExoAudio.singleton.stopPlayback()
    }

    private fun getStarIconRes(level: Int): Int {
        return when (level) {
            3 -> {
                R.drawable.ic_three_stars_3x
            }
            2 -> {
                R.drawable.ic_two_stars_3x
            }
            1 -> {
                R.drawable.ic_one_star_3x
            }
            else -> -1
        }
    }


    /**
     * Branch order matters: a score of 30 gives 1 star after 3 attempts but 0 after 2, a score of
     * 65 gives 2, and any score of 80 or more gives 3 whatever the attempt count.
     */
    private fun calculateStarLevel(score: Int, attempts: Int): Int = when {
        score >= 80 -> 3
        score in 60..79 -> 2
        score in 40..59 || attempts > 2 -> 1
        else -> 0
    }
}
