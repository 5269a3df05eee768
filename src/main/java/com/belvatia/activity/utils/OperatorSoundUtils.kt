/*
 * Plays short sound effects for the whole process through one SoundPool limited to a single
 * stream. The companion's lazy singleton builds the pool from AppLike.instance. loadSounds fills
 * the companion's id fields, and playSound plays an id only while the voice preference is on. Each
 * id field stays 0 until loadSounds runs, so it must be called before the ids are passed to
 * playSound.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences

class OperatorSoundUtils private constructor(private val context: Context) {

    private var soundPool: SoundPool? = null

    init {
        // SoundPool.Builder needs API 21; older devices use the constructor with the same single
        // music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = SoundPool.Builder().apply {
                setMaxStreams(1)
                setAudioAttributes(AudioAttributes.Builder().apply {
                    setLegacyStreamType(AudioManager.STREAM_MUSIC)
                }.build())
            }.build()
        } else {
            soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 5)
        }
    }

    fun loadSounds() {
        // Loading is asynchronous, so each id is assigned here before its sample is ready to play.
        MEW = soundPool?.load(context, 2131689506, 1) ?: 0
        correctSoundId = soundPool?.load(context, 2131689511, 1) ?: 0
        wrongSoundId = soundPool?.load(context, 2131689526, 1) ?: 0
        voiceCheckSoundId = soundPool?.load(context, 2131689516, 1) ?: 0
        highScoreSoundId = soundPool?.load(context, 2131689476, 1) ?: 0
        midScoreSoundId = soundPool?.load(context, 2131689475, 1) ?: 0
        lowScoreSoundId = soundPool?.load(context, 2131689474, 1) ?: 0
        CANCEL = soundPool?.load(context, 2131689485, 1) ?: 0
        signatureStampSoundId = soundPool?.load(context, 2131689520, 1) ?: 0
        CLICK = soundPool?.load(context, 2131689492, 1) ?: 0
        CLEAR_SOUND_ID = soundPool?.load(context, 2131689489, 1) ?: 0
        SELECT = soundPool?.load(context, 2131689514, 1) ?: 0
        nextWordSoundId = soundPool?.load(context, 2131689512, 1)?:0
    }

    /**
     * Loads one extra sample and plays it once it finishes loading with status 0. Matching on the
     * returned sample id keeps other completed loads from triggering it. Setting the listener
     * replaces any earlier one on the shared pool.
     */
    fun loadSoundOnReady() {
        val soundId = soundPool?.load(context, 2131689525, 1)
        soundPool?.setOnLoadCompleteListener { sp, sampleId, status ->
            if (status == 0) {
                if (soundId != null && soundId == sampleId) {
                    sp?.play(sampleId, 1f, 1f, 0, 0, 1.0f)
                }
            }
        }
    }

    fun playSound(soundId: Int) {
        if (MmkvPreferences.isVoiceOn) {
            // Plays at full volume on both channels, with priority 0, no loop and normal rate.
            soundPool?.play(soundId, 1f, 1f, 0, 0, 1.0f)
        }
    }

    companion object SoundInfo {
        /**
         * Created once, on first access, and guarded by a synchronized lazy, so every caller
         * shares the same pool and id set.
         */
        val instance: OperatorSoundUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OperatorSoundUtils(AppLike.instance) }

        @Synchronized
        fun get(): OperatorSoundUtils = instance

        // Sound ids, set by loadSounds. Answers: correctSoundId, wrongSoundId; speaking score, low to
        // high: lowScoreSoundId, midScoreSoundId, highScoreSoundId; dictation: voiceCheckSoundId (voice check), nextWordSoundId (next word);
        // signatureStampSoundId: the poster's signature stamp
        var MEW: Int = 0
            /**
             * Setters are private, so only loadSounds assigns these ids; callers read them and
             * pass them to playSound.
             */
            private set
        var correctSoundId: Int = 0
            private set
        var wrongSoundId: Int = 0
            private set
        var voiceCheckSoundId: Int = 0
            private set
        var highScoreSoundId: Int = 0
            private set
        var midScoreSoundId: Int = 0
            private set
        var lowScoreSoundId: Int = 0
            private set
        var CANCEL: Int= 0
            private set
        var signatureStampSoundId: Int = 0
            private set
        var CLICK: Int = 0
            private set
        var CLEAR_SOUND_ID: Int = 0
            private set

        var nextWordSoundId: Int = 0
            private set
        var SELECT: Int = 0
            private set
    }
}
