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
     * A time mark such as "01:02.5" or "1:01:02.500" (hours, minutes, seconds, the seconds with an
     * optional fraction) in milliseconds; a blank or unreadable mark is 0.
     */
    fun stringToInt(timeMark: String?): Int {
        var seconds = 0.0
        timeMark?.trim()?.takeIf { it.isNotEmpty() }?.split(":")?.forEach {
            seconds = seconds * 60 + (it.trim().toDoubleOrNull() ?: return 0)
        }
        return Math.round(seconds * 1000).toInt()
    }
}
