package com.belvatia.activity.utils

/**
 * Dictation answers taken as right whatever the handwriting recogniser makes of them: characters
 * written in one stroke that it reads as a sign ("一" as a dash, "〇" as a zero, "乙" as a "Z").
 */
object AcceptedAnswers {
    /** Single characters of a multi-character word. */
    val specialChars = listOf("一", "〇", "乙")

    /** Whole words of the one-character dictation. */
    val answers = specialChars
}
