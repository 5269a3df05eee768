/*
 * Builds paths for speech recordings saved as WAV files named by id, e.g. id 7 gives <dir>/7.wav.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.text.TextUtils

import java.io.File

object SpeechUtils {

    fun getSpeechRecordPath(context: Context, id: Int): String? {
        return if (TextUtils.isEmpty(getSpeechRecordDir(context))) {
            null
        } else getSpeechRecordDir(context) + File.separator + id + ".wav"

    }

    fun getSpeechRecordDir(context: Context): String? {
        // getExternalFilesDir returns null when shared storage is unavailable, making both methods
        // return null.
        return if (context.getExternalFilesDir("speech_record") == null) {
            null
        } else context.getExternalFilesDir("speech_record")!!.absolutePath

    }
}
