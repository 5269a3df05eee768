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
        soundPool?.load(context, 2131689506, 1)
        soundIdRaw39 = soundPool?.load(context, 2131689511, 1) ?: 0
        soundIdRaw54 = soundPool?.load(context, 2131689526, 1) ?: 0
        soundIdRaw44 = soundPool?.load(context, 2131689516, 1) ?: 0
        soundIdRaw4 = soundPool?.load(context, 2131689476, 1) ?: 0
        soundIdRaw3 = soundPool?.load(context, 2131689475, 1) ?: 0
        soundIdRaw2 = soundPool?.load(context, 2131689474, 1) ?: 0
        soundIdRaw13 = soundPool?.load(context, 2131689485, 1) ?: 0
        soundIdRaw48 = soundPool?.load(context, 2131689520, 1) ?: 0
        soundIdRaw20 = soundPool?.load(context, 2131689492, 1) ?: 0
        soundIdRaw17 = soundPool?.load(context, 2131689489, 1) ?: 0
        soundPool?.load(context, 2131689514, 1)
        soundIdRaw40 = soundPool?.load(context, 2131689512, 1)?:0
    }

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
            soundPool?.play(soundId, 1f, 1f, 0, 0, 1.0f)
        }
    }

    companion object {
        val instance: OperatorSoundUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OperatorSoundUtils(AppLike.instance) }

        @Synchronized
        fun get(): OperatorSoundUtils = instance

        // Sound ids, named after the entry of the raw resource they are loaded from
        var soundIdRaw39: Int = 0
            private set
        var soundIdRaw54: Int = 0
            private set
        var soundIdRaw44: Int = 0
            private set
        var soundIdRaw4: Int = 0
            private set
        var soundIdRaw3: Int = 0
            private set
        var soundIdRaw2: Int = 0
            private set
        var soundIdRaw13: Int= 0
            private set
        var soundIdRaw48: Int = 0
            private set
        var soundIdRaw20: Int = 0
            private set
        var soundIdRaw17: Int = 0
            private set

        var soundIdRaw40: Int = 0
            private set
    }
}
