package com.belvatia.activity.utils

import android.content.Context
import java.io.File

/**
 * Where spoken answers are kept: base/<id>/<id>.wav, with the text read (.txt) and the zip that is
 * uploaded (.zip) beside the recording. Words (type 1) and sentences (type 2) share the base, as
 * the players look for a recording of either type as <record dir>/<id>/<id> plus the recorder's
 * extension.
 */
object AudioPathUtils {

    private const val AUDIO_EXTENSION = ".wav"

    fun basePath(context: Context): String =
            File(context.getExternalFilesDir(null) ?: context.filesDir, "record").path

    fun getWordDir(context: Context): String = basePath(context)

    fun getSentenceDir(context: Context): String = basePath(context)

    fun getRecordDir(context: Context): String = basePath(context)

    fun getBaseDir(context: Context): String = basePath(context)

    private fun dirOf(context: Context, type: Int): String = when (type) {
        1 -> getWordDir(context)
        2 -> getSentenceDir(context)
        else -> basePath(context)
    }

    private fun fileOf(context: Context, type: Int, recordId: Long, extension: String): String =
            dirOf(context, type) + File.separator + recordId + File.separator + recordId + extension

    /** The recording of the given type and id. */
    fun getRecordPath(context: Context, type: Int, recordId: Long): String =
            fileOf(context, type, recordId, AUDIO_EXTENSION)

    /** The sentence recording of the id, or null when there is none yet. */
    fun recordingPath(context: Context, recordId: Int): String? =
            getRecordPath(context, 2, recordId.toLong()).takeIf { File(it).exists() }

    /** The recording of the id, or null when there is none yet. */
    fun getRecordPath(context: Context, recordId: Number): String? =
            getRecordPath(context, 1, recordId.toLong()).takeIf { File(it).exists() }

    fun getRecordFilePath(context: Context, recordId: Int): String? = recordingPath(context, recordId)

    fun getAudioPath(context: Context, recordId: Int): String? = recordingPath(context, recordId)

    fun getSourceAudioPath(context: Context, recordId: Long): String = getRecordPath(context, 1, recordId)

    fun getTypeTwoSourceAudioPath(context: Context, recordId: Long): String = getRecordPath(context, 2, recordId)

    fun getTargetAudioPath(context: Context, recordId: Long): String = fileOf(context, 1, recordId, ".txt")

    fun getTypeTwoTargetAudioPath(context: Context, recordId: Long): String = fileOf(context, 2, recordId, ".txt")

    fun getZipPath(context: Context, recordId: Long): String = fileOf(context, 1, recordId, ".zip")

    fun getTypeTwoZipPath(context: Context, recordId: Long): String = fileOf(context, 2, recordId, ".zip")

    /** True when the text is one word: letters, with apostrophes or hyphens inside, and no spaces. */
    fun isWord(content: String): Boolean = content.trim().matches(Regex("[A-Za-z]+(['-][A-Za-z]+)*"))
}
