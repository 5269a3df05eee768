package com.belvatia.activity.image.index

import java.io.File

/** Tells what kind of image a downloaded file holds, from its first bytes. */
object ImageIndex {
    const val TYPE_STILL = 1
    const val TYPE_GIF = 2

    fun fromFile(file: File): Int {
        val head = ByteArray(4)
        val read = try {
            file.inputStream().use { it.read(head) }
        } catch (e: Exception) {
            -1
        }
        return if (read == 4 && String(head, Charsets.US_ASCII) == "GIF8") TYPE_GIF else TYPE_STILL
    }
}
