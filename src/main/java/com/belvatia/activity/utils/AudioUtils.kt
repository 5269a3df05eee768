package com.belvatia.activity.utils

import android.content.Context
import android.media.AudioManager

object AudioUtils {

    /**
     * The music stream's current volume as a share of its maximum, from 0 to 1.
     */
    fun getCurrentMusicVolume(context: Context): Float {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return if (max == 0) 0f else am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
    }

    /**
     * A time mark ("mm:ss.fff", "hh:mm:ss.fff" or plain seconds) in milliseconds; 0 when it can't be read.
     */
    fun stringToInt(mark: String?): Int {
        if (mark.isNullOrBlank()) return 0
        return try {
            (mark.trim().split(":").fold(0.0) { acc, part -> acc * 60 + part.toDouble() } * 1000).toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }
}
