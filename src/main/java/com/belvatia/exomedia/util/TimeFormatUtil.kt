package com.belvatia.exomedia.util

/** Formats a time in milliseconds as m:ss, or h:mm:ss from an hour on. */
object TimeFormatUtil {

    fun formatMs(ms: Long): String {
        val total = (if (ms < 0) 0 else ms) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
